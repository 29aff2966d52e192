package unnamed;

import java.util.List;
import java.util.Objects;

import model.StoryResponse;

/**
 * The home part of the older story answer: its stories, each a list of pages. A page has the
 * fields of a current story slide (images, colours and up to three texts).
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
        private List<StoryResponse.Slide> pages;

        public List<StoryResponse.Slide> getPages() {
            return pages;
        }
    }
}
