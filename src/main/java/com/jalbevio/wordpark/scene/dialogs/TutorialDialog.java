/*
 * Builds a paged tutorial dialog that shows a different set of pages for the welcome, hints and
 * extra-words tutorials and for the full how-to-play guide. setContent reads the game mode,
 * rebuilds the pages in a PageScrollPane and rebuilds the Navigation dots to match the page count.
 * When the pane changes page, its listener calls show on the new page and hide on every other
 * page, fades the title to the new page's key and moves the active dot. Each page shares a common
 * description box at the bottom and adds its own preview widgets above it, which differ between
 * CrossWord and the other game mode.
 */
package com.jalbevio.wordpark.scene.dialogs;

import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.scene.BaseWidget;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.Table;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.util.SizeUtils;
import com.jalbevio.wordpark.level.GameMode;
import com.jalbevio.wordpark.localization.L;
import com.jalbevio.wordpark.scene.AnimatedTextButton;
import com.jalbevio.wordpark.scene.PageScrollPane;
import com.jalbevio.wordpark.screens.game.CircleLetterBox;
import com.jalbevio.wordpark.screens.game.GameButton;
import com.jalbevio.wordpark.screens.game.LetterBox;
import com.jalbevio.wordpark.screens.game.ShuffleButton;
import com.jalbevio.wordpark.screens.game.SquareLetterBox;
import com.jalbevio.wordpark.screens.game.WordList;
import com.jalbevio.wordpark.status.ExtraWords;
import com.jalbevio.wordpark.status.Settings;
import com.jalbevio.wordpark.status.WordStatus;
import com.jalbevio.wordpark.util.AppUtils;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.List;

/**
 * setup must run before setContent or layout, because both use the pane and navigation it creates.
 */
public class TutorialDialog extends DefaultDialog {

    /**
     * Selects which pages setContent builds; only HOW_TO_PLAY shows the navigation dots.
     */
    public enum Content {
        TUTORIAL_WELCOME, TUTORIAL_HINTS, TUTORIAL_EXTRA_WORDS, HOW_TO_PLAY
    }

    /**
     * Kept so layout can pick the pane size for the current content; it defaults to the full guide
     * until setContent runs.
     */
    private Content content = Content.HOW_TO_PLAY;
    private PageScrollPane pane;
    private Navigation navigation;

    /**
     * Read by the inner page classes while they are built, so it must be refreshed before any page
     * is constructed.
     */
    private GameMode gameMode = GameMode.CrossWord;
    /**
     * Localization key of the title, stored as a key rather than as text so getTitle and
     * updateTitle can translate it into the current language.
     */
    private String currentTitleKey;

    @Override
    protected void setup() {
        // Starts on the intro title until the first page change replaces it with that page's own
        // key.
        currentTitleKey = "game.tutorial.intro.title";
        styling.title.getLabel().setWrap(true);

        pane = new PageScrollPane();
        // The listener reads the navigation field, which is assigned only below; this works
        // because the pane reports page changes only after setContent adds pages.
        pane.setOnPageChangeListener((index, page) -> {
            ((Page) page).show();

            // Every page other than the new one is hidden, which fades out any button left showing
            // from an earlier page.
            for (int i = 0; i < pane.getPageCount(); i++) {
                Page old = (Page) pane.getPage(i);
                if (old != page) {
                    old.hide();
                }
            }

            currentTitleKey = ((Page) page).titleKey;
            updateTitle();

            // Keeps the highlighted dot in step with the pane, whether the change came from a
            // swipe or from a dot click.
            navigation.setPage(index);
        });

        navigation = new Navigation(pane);

        addActors(pane, navigation);
    }

    @Override
    public String getTitle() {
        // Returns an empty string rather than a null title when no key is set.
        return (currentTitleKey != null) ? L.loc(currentTitleKey) : "";
    }

    void updateTitle() {
        if (currentTitleKey != null) {
            // Fades the label to the new text over 0.2 seconds instead of swapping it at once.
            styling.title.getLabel().fadeText(L.loc(currentTitleKey), 0.2f);
        }
    }

    @Override
    public void layout() {
        super.layout();

        // The three tutorial contents hide the dots, so their pane is taller (0.88 instead of
        // 0.84) and sits a little lower (0.48 instead of 0.51).
        boolean small = content != Content.HOW_TO_PLAY;

        pane.setSizeX(0.9f, small ? 0.88f : 0.84f);
        pane.setPositionX(0.5f, small ? 0.48f : 0.51f, Align.center);

        // The dot row is wider in portrait (0.25) than in landscape (0.2).
        navigation.setSizeX(SizeUtils.isLandscape() ? 0.2f : 0.25f, 0.03f);
        navigation.setPositionX(0.5f, 0.05f, Align.center);

        // The pane is brought above the other dialog children, and the title is then brought above
        // the pane, so a wrapped title is never hidden behind a page.
        pane.toFront();
        styling.title.toFront();
    }

    public void setContent(Content content) {
        this.content = content;
        // Must come before any page is built, because PageHowToPlay and PageHints choose their
        // widgets and texts from gameMode in their constructors.
        this.gameMode = Settings.getInstance().getGameMode();

        // Old pages are discarded, so calling setContent again replaces the content rather than
        // adding to it.
        pane.clearPages();

        switch (content) {
            case TUTORIAL_WELCOME:
                pane.addPage(new PageHowToPlay(true));
                pane.addPage(new PageCorrectWords(true));

                navigation.setVisible(false);

                break;

            case TUTORIAL_HINTS:
                pane.addPage(new PageHints());
                pane.addPage(new PageAskFriends(true));

                navigation.setVisible(false);

                break;

            case TUTORIAL_EXTRA_WORDS:
                pane.addPage(new PageExtraWords(true));

                navigation.setVisible(false);

                break;

            case HOW_TO_PLAY: {
                pane.addPage(new PageHowToPlay(false));
                pane.addPage(new PageCorrectWords(false));
                pane.addPage(new PageHints());

                // The extra-words page appears in the guide only when ExtraWords reports it is
                // available, so the guide has either five or six pages.
                if (ExtraWords.isAvailable()) {
                    pane.addPage(new PageExtraWords(false));
                }

                pane.addPage(new PageAskFriends(false));

                pane.addPage(new PageContact());

                navigation.setVisible(true);

                break;
            }
        }

        // Runs after the pages are added, so there is exactly one dot for each page.
        navigation.update();

        // Returns to the first page and applies the scroll position to the view.
        pane.showPage(0);
        pane.updateVisualScroll();
    }

    /**
     * Base for every page: it owns the bottom description box and its label, and it gives the
     * dialog the page's title key.
     */
    private static abstract class Page extends BaseWidgetGroup {

        /**
         * Read by the dialog's page-change listener to set the title; not final because only the
         * dialog reads it.
         */
        String titleKey;
        private final String descriptionKey;
        private final Label descriptionLabel;
        /**
         * Package-visible so subclasses can reposition it above their own buttons in the tutorial
         * variants.
         */
        BaseWidgetGroup description;

        public Page(String titleKey, String descriptionKey) {
            this.titleKey = titleKey;
            this.descriptionKey = descriptionKey;

            description = new BaseWidgetGroup();
            description.setBackground("dialog-content");

            // Created with no text; the text is set in onLanguageChanged, so it follows the
            // current language.
            descriptionLabel = new Label(null, Align.center, "popup-content-letter");
            descriptionLabel.setWrap(true);
            description.addActor(descriptionLabel);

            addActors(description);
        }

        @Override
        public void layout() {
            super.layout();

            description.setSizeX(0.93f, -1);
            description.setPositionX(0.5f, 0, Align.bottom);

            descriptionLabel.setSizeX(0.8f, 0.73f);
            // The font line height is tied to the label height, so a label 100 units tall gets a
            // line height of 20.
            descriptionLabel.setFontLineHeight(descriptionLabel.getHeight() * 0.2f);
            descriptionLabel.setLineHeight(0.2f);
            descriptionLabel.setPositionX(0.5f, 0.48f, Align.center);
        }

        @Override
        public void onLanguageChanged(Language language) {
            super.onLanguageChanged(language);

            // The description is fetched again on every language change, together with any format
            // arguments the page supplies.
            descriptionLabel.setText(L.loc(descriptionKey, getDescriptionArgs()));
        }

        /**
         * By default there are no format arguments; a page can override this to fill placeholders
         * in its description.
         */
        Object[] getDescriptionArgs() {
            return null;
        }

        /**
         * Called by the dialog's page-change listener when this page becomes the current page.
         */
        public abstract void show();

        /**
         * Called for every page that is not current, each time the page changes.
         */
        public abstract void hide();

    }

    /**
     * An inner class rather than a static one, because it reads gameMode to choose between a
     * circle and a square letter box.
     */
    private class PageHowToPlay extends Page {

        private final Image background;
        private final LetterBox letterBox;

        public PageHowToPlay(boolean intro) {
            // The intro variant shows the welcome title above the same page-one message.
            super(intro ? "game.tutorial.intro.title" : "game.tutorial.page1.title", "game.tutorial.page1.message");

            background = new Image("tutorial-letters-bg");

            if (gameMode == GameMode.CrossWord) {
                letterBox = new CircleLetterBox();
            } else {
                letterBox = new SquareLetterBox();
            }
            // The box is only a demonstration, so touches are turned off.
            letterBox.setTouchable(Touchable.disabled);

            addActors(background, letterBox);
        }

        @Override
        public void layout() {
            super.layout();

            background.setSizeX(-1, 0.55f);
            background.setPositionX(0.5f, 0.7f, Align.center);

            // The letter box is sized and centred relative to the background image, so layout must
            // place the background first.
            letterBox.setSizeRelative(0.8f, 0.8f, background);
            letterBox.setPositionRelative(0.5f, 0.5f, 1, background);
        }

        @Override
        public void show() {
            // Laid out first, so the letter box has its final size before setup builds its
            // letters.
            layout();

            if (gameMode == GameMode.CrossWord) {
                // CrossWord mode demonstrates a single localized word, which is both the set of
                // letters and the one correct answer.
                String word = L.locU("word");

                letterBox.setup(word);

                List<WordStatus> correctWords = new ArrayList<>();
                correctWords.add(new WordStatus(word));

                letterBox.startTutorial(correctWords, true);
            } else {
                // The square box needs a five-letter word and a four-letter word; the interleave
                // below reads indexes 0 to 4 of the first and 0 to 3 of the second.
                String words[];

                switch (Localization.getInstance().getLanguage()) {
                    case BG:
                        words = new String[]{"КОТКА", "КУЧЕ"};
                        break;
                    case RU:
                        words = new String[]{"ЛАМПА", "МЫШЬ"};
                        break;
                    case ES:
                        words = new String[]{"PERRO", "GATO"};
                        break;
                    case DA:
                        words = new String[]{"LAMPE", "HUND"};
                        break;
                    case DE:
                        words = new String[]{"KATZE", "HUND"};
                        break;
                    case ET:
                        words = new String[]{"EESEL", "KASS"};
                        break;
                    case FI:
                        words = new String[]{"KISSA", "PELI"};
                        break;
                    case FR:
                        words = new String[]{"CHIEN", "OURS"};
                        break;
                    case PT:
                        words = new String[]{"CABRA", "GATO"};
                        break;
                    case IT:
                        words = new String[]{"GATTO", "CANE"};
                        break;
                    case EL:
                        words = new String[]{"ΜΠΆΛΑ", "ΓΆΤΑ"};
                        break;
                    case HR:
                        words = new String[]{"MAČKA", "DRVO"};
                        break;
                    case IS:
                        words = new String[]{"BOLTI", "GEIT"};
                        break;
                    case NO:
                        words = new String[]{"SPILL", "KATT"};
                        break;
                    case PL:
                        words = new String[]{"KROWA", "PIES"};
                        break;
                    case RO:
                        words = new String[]{"MUNTE", "OAIE"};
                        break;
                    case SV:
                        words = new String[]{"LAMPA", "KATT"};
                        break;
                    case UK:
                        words = new String[]{"КІШКА", "МИША"};
                        break;
                    case TR:
                        words = new String[]{"KÖPEK", "KEDI"};
                        break;
                    case CS:
                        words = new String[]{"KOČKA", "OVCE"};
                        break;
                    case SK:
                        words = new String[]{"MAČKA", "OVCA"};
                        break;
                    case HU:
                        words = new String[]{"KUTYA", "EGÉR"};
                        break;
                    case NL:
                        words = new String[]{"LICHT", "HOND"};
                        break;
                    case SL:
                        words = new String[]{"MAČKA", "KOZA"};
                        break;
                    case LV:
                        words = new String[]{"KAĶIS", "SUNS"};
                        break;
                    case LT:
                        words = new String[]{"MEDIS", "KATĖ"};
                        break;
                    case IN:
                        words = new String[]{"RUMAH", "ATAP"};
                        break;
                    case BS:
                        words = new String[]{"MAČKA", "DRVO"};
                        break;
                    case SR:
                        words = new String[]{"МАЧКА", "ДРВО"};
                        break;
                    case BE:
                        words = new String[]{"ДРЭВА", "КАЗА"};
                        break;
                    default:
                        words = new String[]{"HOUSE", "TREE"};
                        break;
                }

                // Interleaves the letters of both words into the letter box order
                String word =
                        String.valueOf(words[0].charAt(0)) +
                                words[1].charAt(3) +
                                words[1].charAt(1) +
                                words[0].charAt(1) +
                                words[1].charAt(0) +
                                words[1].charAt(2) +
                                words[0].charAt(2) +
                                words[0].charAt(3) +
                                words[0].charAt(4);

                // For the default pair HOUSE and TREE, the interleave gives H, E, R, O, T, E, U,
                // S, E, so the nine letters are HEROTEUSE, and both words are passed below as the
                // correct answers.
                letterBox.setup(word);

                List<WordStatus> correctWords = new ArrayList<>();
                correctWords.add(new WordStatus(words[0]));
                correctWords.add(new WordStatus(words[1]));

                letterBox.startTutorial(correctWords, true);
            }
        }

        @Override
        public void hide() {

        }
    }

    /**
     * Shows a sample word list; the tutorial variant adds a play button that closes the dialog.
     */
    private class PageCorrectWords extends Page {

        private final boolean tutorial;
        private final WordList wordList;
        private final AnimatedTextButton playButton;

        public PageCorrectWords(boolean tutorial) {
            super("game.tutorial.page2.title", "game.tutorial.page2.message");

            this.tutorial = tutorial;

            wordList = new WordList();

            playButton = new AnimatedTextButton(L.loc("menu.button.play"), "green");
            // In the guide the button is never visible, so its fade animations have no visible
            // effect.
            playButton.setVisible(tutorial);

            playButton.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    // Closes the tutorial and goes back to the game.
                    DialogManager.getInstance().hideDialog(TutorialDialog.class);
                }
            });

            addActors(wordList, playButton);

            // The description and then the play button are raised above the word list, so the list
            // never covers them.
            description.toFront();
            playButton.toFront();
        }

        @Override
        public void hide() {
            // Pending actions are cleared first, so an unfinished fade-in cannot undo the
            // fade-out.
            playButton.clearActions();
            playButton.addAction(Actions.fadeOut(0.3f));
        }

        @Override
        public void layout() {
            super.layout();

            // In the tutorial the list is smaller and higher, which leaves room for the play
            // button below the raised description.
            wordList.setSizeX(-1, tutorial ? 0.42f : 0.5f);
            wordList.setPositionX(0.5f, tutorial ? 0.78f : 0.7f, Align.center);

            playButton.setSizeX(-1, 0.2f);
            playButton.setPositionX(0.5f, 0.1f, Align.center);

            if (tutorial) {
                // Lifts the description above the play button, which sits at 0.1.
                description.setPositionX(0.5f, 0.18f, Align.bottom);
            }
        }

        @Override
        public void onLanguageChanged(Language language) {
            super.onLanguageChanged(language);

            playButton.setText(L.loc("menu.button.play"));
        }

        @Override
        public void show() {
            // The list is cleared each time the page is shown, so the samples are not added twice.
            wordList.reset();

            List<WordStatus> correctWords = new ArrayList<>();
            if (gameMode == GameMode.CrossWord) {
                correctWords.add(new WordStatus("TY"));
                correctWords.add(new WordStatus("ART"));
                correctWords.add(new WordStatus("PARTY"));

                // The last argument, 5, is the length of the longest sample word, PARTY.
                wordList.setup(correctWords, "12h10v00h", 5);
            } else {
                correctWords.add(new WordStatus("DA"));
                correctWords.add(new WordStatus("DAS"));

                // No layout string is passed here, and the last argument, 3, is the length of DAS.
                wordList.setup(correctWords, null, 3);
            }


            // The button starts transparent and fades in over 0.3 seconds each time the page
            // becomes current.
            playButton.setAlpha(0);
            playButton.clearActions();
            playButton.addAction(Actions.fadeIn(0.3f));
        }


    }

    /**
     * Shows inert hint and shuffle buttons; the shuffle button and the wording of the description
     * depend on the game mode.
     */
    private class PageHints extends Page {

        private final GameButton hintButton;
        /**
         * Stays null outside CrossWord mode, and layout uses that null to pick the single-button
         * arrangement.
         */
        private ShuffleButton shuffleButton;

        public PageHints() {
            super("game.tutorial.page3.title",
                    (gameMode == GameMode.CrossWord) ? "game.tutorial.page3.message_c" : "game.tutorial.page3.message_b");

            hintButton = new GameButton(GameButton.ButtonType.HINT);
            addActor(hintButton);

            // Display only: the buttons here are images and do nothing when tapped.
            hintButton.setTouchable(Touchable.disabled);

            if (gameMode == GameMode.CrossWord) {
                shuffleButton = new ShuffleButton();
                addActor(shuffleButton);

                shuffleButton.setTouchable(Touchable.disabled);
            }
        }

        @Override
        public void layout() {
            super.layout();

            if (shuffleButton != null) {
                // The two buttons sit on each side of the centre, the hint button ending at 0.47
                // and the shuffle button starting at 0.53.
                hintButton.setSizeX(-1, 0.36f);
                hintButton.setPositionX(0.47f, 0.65f, Align.right);

                shuffleButton.setSizeX(-1, 0.3f);
                shuffleButton.setPositionX(0.53f, 0.67f, Align.left);
            } else {
                // With no shuffle button, the hint button is a little larger (0.42) and centred.
                hintButton.setSizeX(-1, 0.42f);
                hintButton.setPositionX(0.5f, 0.65f, Align.center);
            }
        }

        @Override
        public void show() {
        }

        @Override
        public void hide() {
        }
    }

    /**
     * The last page of the guide, with a button that opens an email to support.
     */
    private static class PageContact extends Page {

        private final AnimatedTextButton contactButton;

        public PageContact() {
            super("game.tutorial.page6.title", "game.tutorial.page6.message");

            contactButton = new AnimatedTextButton(L.loc("dialog.settings.contact"), "red");
            addActor(contactButton);

            contactButton.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    // The message body is a fixed English sentence, whatever the current language.
                    String emailText = "Please write in English.";
                    // Uses the app's default subject, and the message is written through AppUtils.
                    AppUtils.writeEmail("support@app-help.example", AppUtils.getDefaultEmailSubject(), emailText);
                }
            });
        }

        @Override
        public void layout() {
            super.layout();

            contactButton.setSizeX(-1, 0.3f);
            contactButton.setPositionX(0.5f, 0.65f, Align.center);
        }

        @Override
        public void show() {

        }

        @Override
        public void hide() {

        }
    }

    /**
     * Shows the inert ask-friends button; the tutorial variant adds a continue button that closes
     * the dialog.
     */
    private static class PageAskFriends extends Page {

        private final boolean tutorial;

        private final GameButton askFriendsButton;
        private final AnimatedTextButton continueButton;

        public PageAskFriends(boolean tutorial) {
            super("game.tutorial.page5.title", "game.tutorial.page5.message");

            this.tutorial = tutorial;

            askFriendsButton = new GameButton(GameButton.ButtonType.ASK_FRIENDS);
            addActor(askFriendsButton);

            // Display only, like the buttons on the hints page.
            askFriendsButton.setTouchable(Touchable.disabled);

            continueButton = new AnimatedTextButton(L.loc("dialog.continue"), "green");
            addActor(continueButton);
            // Shown only in the tutorial variant, which is the last page of the hints tutorial.
            continueButton.setVisible(tutorial);

            continueButton.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    DialogManager.getInstance().hideDialog(TutorialDialog.class);
                }
            });
        }

        @Override
        public void layout() {
            super.layout();

            // In the tutorial the icon is slightly smaller and higher, which leaves room for the
            // continue button.
            askFriendsButton.setSizeX(-1, tutorial ? 0.4f : 0.42f);
            askFriendsButton.setPositionX(0.5f, tutorial ? 0.78f : 0.65f, Align.center);

            continueButton.setSizeX(-1, 0.2f);
            continueButton.setPositionX(0.5f, 0.1f, Align.center);

            if (tutorial) {
                // Lifts the description above the continue button at 0.1.
                description.setPositionX(0.5f, 0.2f, Align.bottom);
            }
        }

        @Override
        public void onLanguageChanged(Language language) {
            super.onLanguageChanged(language);

            // The button was created with the text of the language at that time, so it is set
            // again here.
            continueButton.setText(L.loc("dialog.continue"));
        }

        @Override
        public void show() {
            // Restarts the fade-in from transparent each time the page becomes current, so
            // returning to the page animates it again.
            continueButton.setAlpha(0);
            continueButton.clearActions();
            continueButton.addAction(Actions.fadeIn(0.3f));
        }

        @Override
        public void hide() {
            // Pending actions are cleared first, so an unfinished fade-in cannot undo the
            // fade-out.
            continueButton.clearActions();
            continueButton.addAction(Actions.fadeOut(0.3f));
        }

    }

    /**
     * Shows the extra-words basket; the tutorial variant uses its own title and message and adds a
     * continue button.
     */
    private static class PageExtraWords extends Page {

        private final boolean tutorial;
        private final Image basket;
        private final AnimatedTextButton playButton;

        public PageExtraWords(boolean tutorial) {
            super(tutorial ? "game.tutorial.extra_words.title" : "game.tutorial.page4.title",
                    tutorial ? "game.tutorial.extra_words.message" : "game.tutorial.page4.message");

            this.tutorial = tutorial;

            basket = new Image("extra-words-basket");
            addActor(basket);

            playButton = new AnimatedTextButton(L.loc("dialog.continue"), "green");
            addActor(playButton);
            // Shown only when the page is the single page of the extra-words tutorial.
            playButton.setVisible(tutorial);

            playButton.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    DialogManager.getInstance().hideDialog(TutorialDialog.class);
                }
            });
        }

        @Override
        public void layout() {
            super.layout();

            // The tutorial variant shrinks the basket from 0.6 to 0.5 and raises it, which leaves
            // room for the button below.
            basket.setSizeX(-1, tutorial ? 0.5f : 0.6f);
            basket.setPositionX(0.5f, tutorial ? 0.72f : 0.68f, Align.center);

            playButton.setSizeX(-1, 0.2f);
            playButton.setPositionX(0.5f, 0.1f, Align.center);

            if (tutorial) {
                // Lifts the description above the button at 0.1.
                description.setPositionX(0.5f, 0.21f, Align.bottom);
            }
        }

        @Override
        public void show() {
            // The fade-in restarts from transparent each time the page becomes current.
            playButton.setAlpha(0);
            playButton.clearActions();
            playButton.addAction(Actions.fadeIn(0.3f));
        }

        @Override
        public void hide() {
            playButton.clearActions();
            playButton.addAction(Actions.fadeOut(0.3f));
        }

    }

    /**
     * A row of dots, one for each page, in which the dot of the current page is tinted differently
     * and each dot jumps to its page.
     */
    private static class Navigation extends Table {

        private final PageScrollPane pane;

        private static final Color ON_COLOR = new Color(0xff7800ff);
        private static final Color OFF_COLOR = new Color(0x6e290eff);

        private final Array<BaseWidgetGroup> circles = new Array<>();
        /**
         * Starts at 0, which matches the first dot that update creates with the active tint.
         */
        private int currentPage;

        public Navigation(PageScrollPane pane) {
            this.pane = pane;

            // Each cell added later expands to share the row's space, so the dots spread evenly
            // across the row's width.
            defaults().expand();
        }

        /**
         * Throws if the index is at or beyond the number of dots, so callers must keep to the
         * current page count.
         */
        private BaseWidgetGroup getCircle(int index) {
            return circles.get(index);
        }

        @Override
        public void layout() {
            super.layout();

            // Each dot is given the row's height, and its overlay is sized 2.5 times the dot and
            // centred on it, so clicks near a dot also reach that dot's listener.
            for (BaseWidgetGroup button : circles) {
                button.setSizeX(-1, 1);

                // The overlay is stored as the dot's user object in update, which lets layout find
                // it without searching the children.
                BaseWidget overlay = (BaseWidget) button.getUserObject();
                overlay.setSizeRelative(2.5f, 2.5f, button);
                overlay.setPositionX(0.5f, 0.5f, Align.center);
            }
        }

        /**
         * Fades the old dot to the inactive tint and the new dot to the active tint over 0.3
         * seconds, clearing any unfinished tint first.
         */
        public void setPage(int page) {

            if (currentPage != page) {
                // After update the row may be shorter than before; for example, if the old page
                // was 4 and only one dot now exists, there is no old dot to dim.
                if (currentPage < circles.size) {
                    getCircle(currentPage).clearActions();
                    getCircle(this.currentPage).addAction(Actions.color(OFF_COLOR, 0.3f));
                }

                currentPage = page;

                getCircle(currentPage).clearActions();
                getCircle(this.currentPage).addAction(Actions.color(ON_COLOR, 0.3f));
            }
        }

        public void update() {
            // The old dots are dropped both from the array and from the table, so the row always
            // mirrors the pane's current pages.
            circles.clear();
            clearChildren();

            for (int i = 0; i < pane.getPageCount(); i++) {
                BaseWidgetGroup circle = new BaseWidgetGroup();
                circle.setBackground("circle");
                // New dots are tinted directly rather than animated: the first is active and the
                // rest are inactive.
                circle.setColor((i == 0) ? ON_COLOR : OFF_COLOR);

                BaseWidget overlay = new BaseWidget();
                overlay.setTouchable(Touchable.enabled);

                circle.addActor(overlay);
                circle.setUserObject(overlay);

                // A fresh copy for each pass, so each listener opens its own page rather than the
                // last value of the loop counter.
                int page = i;
                overlay.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // Only the pane is told to change page; the pane's listener in the dialog
                        // then calls setPage, so the dot is not updated here.
                        pane.showPage(page);
                        AudioManager.getInstance().playSound("button");
                    }
                });

                add(circle);

                circles.add(circle);
            }

            // Sets the current index to 0 and dims any old index that is still in range; when the
            // index is already 0 nothing changes, because the first dot was created active.
            setPage(0);
        }

    }

}
