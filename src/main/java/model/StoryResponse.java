/*
 * Gson maps the story server's JSON into this tree: data holds stories, each story holds slides,
 * and each slide holds images, colours and texts. Each field is filled from the JSON key of the
 * same name. A key missing from the answer leaves its field null, or false for bold.
 */
package model;

import java.util.List;

/**
 * The story server's answer: {"data":{"stories":[{"slides":[{"topImage","bottomImage",
 * "backgroundColor","textColor","texts":[{"text","bold"}]}]}]}}.
 */
public class StoryResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Story> stories;

        public List<Story> getStories() {
            return stories;
        }
    }

    public static class Story {
        private List<Slide> slides;

        public List<Slide> getSlides() {
            return slides;
        }
    }

    public static class Slide {
        private String topImage;
        private String bottomImage;
        /**
         * Colours stay as the strings the server sends; nothing here parses them.
         */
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
        /**
         * A primitive, so an absent bold key reads as false rather than null.
         */
        private boolean bold;

        public String getText() {
            return text;
        }

        public boolean getBold() {
            return bold;
        }
    }
}
