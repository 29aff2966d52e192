package unnamed;

import java.util.List;
import java.util.Objects;

/**
 * The home part of the older story answer: its stories, each a list of pages with images, colours
 * and up to three texts.
 */
public class Home {

    private List<Story> stories;

    public List<Story> getStories() {
        return stories;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Home && Objects.equals(stories, ((Home) o).stories);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(stories);
    }

    public static class Story {
        private List<Page> pages;

        public List<Page> getPages() {
            return pages;
        }
    }

    public static class Page {
        private String topImage;
        private String bottomImage;
        private String backgroundColor;
        private String textColor;
        private List<Text> texts;

        public String getTopImage() {
            return topImage;
        }

        public String getBottomImage() {
            return bottomImage;
        }

        public String getBackgroundColor() {
            return backgroundColor;
        }

        public String getTextColor() {
            return textColor;
        }

        public List<Text> getTexts() {
            return texts;
        }
    }

    public static class Text {
        private String text;
        private boolean bold;

        public String getText() {
            return text;
        }

        public boolean getBold() {
            return bold;
        }
    }
}
