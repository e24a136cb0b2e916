/*
 * Shows how many friends the user has invited, as a thermometer with reward milestones, and offers
 * a button that starts a new invite. willShow reads the rewarded invite count from RewardStatus
 * and passes it to the inner ContentSection. ContentSection turns that count into a fill height,
 * moves the thermometer fill and the count bubble to it, and highlights each milestone Indicator.
 * The labels are created without text, so onLanguageChanged supplies every visible string. The
 * layout methods only place and size actors and keep no state of their own.
 */
package com.jalbevio.wordpark.scene.dialogs;

import com.jalbevio.commons.graphics.AppSkin;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.Table;
import com.jalbevio.wordpark.localization.L;
import com.jalbevio.wordpark.scene.AnimatedTextButton;
import com.jalbevio.wordpark.social.FacebookInviteHandler;
import com.jalbevio.wordpark.social.SocialManager;
import com.jalbevio.wordpark.status.RewardStatus;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link LargeDialog} that tells users how many friends they have invited.
 */
public class InviteDialog extends LargeDialog {
    private BaseWidgetGroup messageBackground;
    private Label message;
    private ContentSection contentSection;
    private AnimatedTextButton inviteButton;

    @Override
    protected void setup() {
        messageBackground = new BaseWidgetGroup();
        messageBackground.setBackground("dialog-subrow");

        // Created with null text; onLanguageChanged fills it in, together with the button label.
        message = new Label(null, Align.center, "popup-yellow");
        message.setWrap(true);
        messageBackground.addActor(message);

        contentSection = new ContentSection();

        inviteButton = new AnimatedTextButton(null, "green");
        inviteButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // The invite is started with false as its first argument and an empty completion
                // callback, so the dialog stays open after the invite.
                SocialManager.getInstance().invite(false, () -> {
                });
            }
        });

        addActors(messageBackground, contentSection, inviteButton);
    }

    @Override
    protected void willShow() {
        super.willShow();
        // The count is read again each time the dialog opens, so a reopened dialog shows any
        // invites rewarded since it was last shown.
        contentSection.setFriends(RewardStatus.getInstance().getRewardedFacebookInvites());
    }

    @Override
    public void layout() {
        super.layout();

        messageBackground.setSizeX(0.9f, -1f);
        messageBackground.setPositionX(0.5f, 0.87f, Align.center);

        message.setSizeX(0.85f, 0.5f);
        message.setPositionX(0.5f, 0.5f, Align.center);

        contentSection.setSizeX(0.9f, 0.65f);
        contentSection.setPositionX(0.5f, 0.49f, Align.center);

        inviteButton.setSizeX(-1f, 0.13f);
        inviteButton.setPositionX(0.5f, 0.09f, Align.center);
    }

    @Override
    public void onLanguageChanged(Language language) {
        super.onLanguageChanged(language);
        // Both strings are set here rather than in setup, so they follow the current language
        // whenever it changes.
        message.setText(L.loc("dialog.invite.message"));
        inviteButton.setText(L.loc("dialog.invite.button"));
    }

    @Override
    public String getTitle() {
        return L.loc("dialog.invite.title");
    }

    /**
     * A visual progress indicator with how many friends invited. Consisting of a {@link Thermometer},
     * a {@link CurrentSelection} and a list of {@link Indicator}s.
     */
    private static class ContentSection extends BaseWidgetGroup {
        /**
         * Count at which the thermometer is full; it is also the last milestone, and setFriends
         * divides by it to get the fill fraction.
         */
        private static final float MAX_FRIENDS = 30f;
        /**
         * Fraction of the section height that stands for zero friends, which keeps the bottom bulb
         * of the thermometer empty.
         */
        private static final float ZERO_POSITION = 0.27f;
        /**
         * Fraction of the section height that stands for MAX_FRIENDS friends.
         */
        private static final float MAX_POSITION = 0.9f;
        private final List<Indicator> indicators = new ArrayList<Indicator>();
        private final Thermometer thermometer;
        private final CurrentSelection currentSelection;
        /**
         * Fill fraction, friends / MAX_FRIENDS; it can be above 1 when more than MAX_FRIENDS
         * friends are invited.
         */
        private float filledPercent;

        public ContentSection() {
            thermometer = new Thermometer();
            addActor(thermometer);
            // Milestones must be added in ascending order, because setFriends compares each
            // indicator with the one before it.
            addIndicator(5);
            addIndicator(10);
            addIndicator(20);
            addIndicator((int)MAX_FRIENDS);

            currentSelection = new CurrentSelection();
            addActor(currentSelection);
        }

        private void addIndicator(int friends) {
            Indicator indicator = new Indicator(friends);
            addActor(indicator);
            indicators.add(indicator);
        }

        /**
         * Maps a fill fraction linearly onto the band between ZERO_POSITION and MAX_POSITION of
         * the current height, capped at the full height. With a height of 100: f = 0 gives 27, f =
         * 5/30 gives 27 + 0.1667 * 63 = 37.5, f = 1 gives 90, and f = 40/30 gives 111, which is
         * capped to 100.
         */
        private float getIndicatorPosition(float f) {
            return Math.min(getHeight(), getHeight() * (ZERO_POSITION + f * (MAX_POSITION - ZERO_POSITION)));
        }

        @Override
        public void layout() {
            super.layout();
            // Worked out on every layout pass, so the fill follows both a changed friend count and
            // a changed section height.
            float progressPosition = getIndicatorPosition(filledPercent);

            thermometer.setSizeX(-1f, 1f);
            thermometer.setPositionX(0.43f, 0.5f, Align.center);
            // Called after the thermometer is sized, so the fill is moved within the tube at its
            // current size.
            thermometer.setProgressPosition(progressPosition);

            currentSelection.setSizeX(0.4f, -1f);
            // The bubble's right edge sits at the fill height, so it points at the current level
            // from the left.
            currentSelection.setPositionX(0.36f, progressPosition, Align.right);

            for (Indicator indicator : indicators) {
                // Each milestone uses the same mapping as the fill, so the fill reaches an
                // indicator exactly when the friend count reaches that indicator's threshold.
                float indicatorPosition = getIndicatorPosition(indicator.getFriends() / MAX_FRIENDS);
                indicator.setSizeX(1f, 0.1f);
                indicator.setPositionX(0.5f, indicatorPosition, Align.center);
            }
        }

        /**
         * Sets the bubble text, the fill fraction and the milestone states, then lays out again
         * straight away. Each indicator is enabled when the previous milestone has been reached,
         * and the first one is always enabled; it counts as reached when friends is at least its
         * own threshold. With 12 friends: 5 and 10 are enabled and reached, so their rewards are
         * hidden; 20 is enabled but not reached; 30 is disabled because 12 < 20.
         */
        public void setFriends(int friends) {
            currentSelection.setFriends(friends);
            filledPercent = friends / MAX_FRIENDS;

            Indicator lastIndicator = indicators.get(0);
            lastIndicator.setEnabled(true, friends >= lastIndicator.getFriends());
            // popLvl carries the previous indicator's threshold from one pass of the loop to the
            // next.
            for (int popLvl = lastIndicator.getFriends(), i = 1; i < indicators.size(); i++) {
                Indicator indicator = indicators.get(i);
                indicator.setEnabled(friends >= popLvl, friends >= indicator.getFriends());
                popLvl = indicator.getFriends();
            }

            // Called directly so the fill and bubble move now, without waiting for a layout pass
            // to be requested.
            layout();
        }

        /**
         * The thermometer visual section, its fill level shows how many friends were invited.
         */
        private static class Thermometer extends BaseWidgetGroup {
            private final Table clipArea;
            private final Image negative;
            private final Image top;

            public Thermometer() {
                setBackground("thermo-default");
                clipArea = new Table();
                // The clipping table hides the part of the negative image that is pushed above the
                // tube, so only the stretch above the fill level is covered.
                clipArea.setClip(true);
                negative = new Image("thermo-negative");
                clipArea.addActor(negative);
                top = new Image("thermo-top");
                addActors(clipArea, top);
            }

            @Override
            public void layout() {
                super.layout();

                clipArea.setSizeX(1f, 0.97f);
                // Only the size of the negative image is set here; its position comes from
                // setProgressPosition, which ContentSection.layout calls after this.
                negative.setSizeX(0.414f, -1f);

                top.setSizeX(0.6906475f, -1f);
                top.setPositionX(0.5f, 1f, Align.top);
            }

            public void setProgressPosition(float position) {
                // The bottom of the negative image is placed at the fill height, so the default
                // background shows below that point and the empty-tube image shows above it.
                negative.setPositionX(0.5f, position, Align.bottom);
            }
        }

        /**
         * The infobox with how many friends the user invited, shown beside the thermometer's fill level.
         */
        private static class CurrentSelection extends BaseWidgetGroup {
            private static final Color TEXT_COLOR = new Color(0xB22E0BFF);
            private static final Color SHADOW_COLOR = new Color(0xFFDAB9FF);
            private final Label text;

            public CurrentSelection() {
                setBackground("thermo-bubble");
                text = new Label(Align.center, TEXT_COLOR);
                addActor(text);
                text.setShadowStyle(new Label.LabelShadowStyle(SHADOW_COLOR, 0, -0.12f));
                text.setWrap(true);
            }

            @Override
            public void layout() {
                super.layout();
                text.setSizeX(0.8f, 0.8f);
                text.setLineHeight(0.4f);
                text.setPositionX(0.48f, 0.61f, Align.center);
            }

            public void setFriends(int friends) {
                // Exactly one friend gets the singular string; every other count, 0 included, gets
                // the plural string with the number filled in.
                String message = friends == 1 ? L.loc("dialog.invite.status.single") :
                        L.loc("dialog.invite.status.multiple", friends);
                text.setText(message);
            }
        }

        /**
         * An indicator on the thermometer that tells how many friends are needed to get the invite reward.
         */
        private static class Indicator extends BaseWidgetGroup {
            /**
             * Static and looked up again from the skin each time an Indicator is built; setEnabled
             * switches labels between these two styles.
             */
            private static Label.LabelStyle ENABLED_STYLE;
            private static Label.LabelStyle DISABLED_STYLE;

            private final int friends;
            private final Image background;
            private final Label number;
            private final Image line;
            private final Label reward;
            private final Image coin;

            public Indicator(int friends) {
                this.friends = friends;
                ENABLED_STYLE = AppSkin.getInstance().get("popup-yellow", Label.LabelStyle.class);
                DISABLED_STYLE = AppSkin.getInstance().get("popup", Label.LabelStyle.class);

                background = new Image("thermo-indicator");
                // Starts in the plain "popup" style until setEnabled is called.
                number = new Label("" + friends, Align.center, "popup");
                line = new Image("thermo-indicator-white");
                reward = new Label(Align.right, "popup");
                coin = new Image("credits-icon");
                addActors(background, line, coin, number, reward);
            }

            @Override
            public void layout() {
                super.layout();
                background.setSizeX(0.18f, -1f);
                background.setPositionX(0.13f, 0.5f, Align.center);

                number.setSizeX(0.1f, 0.5f);
                number.setPositionX(0.125f, 0.51f, Align.center);

                line.setSizeX(0.14f, -1f);
                line.setPositionX(0.31f, 0.54f, Align.center);

                reward.setSizeX(0.30f, 0.4f);
                reward.setPositionX(0.88f, 0.1f, Align.right);

                coin.setSizeX(-1f, 0.8f);
                coin.setPositionX(0.9f, 0.1f, Align.left);
            }

            @Override
            public void onLanguageChanged(Language language) {
                super.onLanguageChanged(language);

                // The reward amount depends on this indicator's threshold and is looked up again
                // whenever the language changes, so its localized text is always current.
                int reward = FacebookInviteHandler.getInviteReward(friends);
                this.reward.setText(L.loc("dialog.shop.earn.invite_friends.reward", reward));
            }

            /**
             * enabled switches the label styles, the line colour and the coin tint between the
             * highlighted and greyed looks; reached hides the reward and coin once the threshold
             * has been met. The two flags are independent, so an enabled indicator can still show
             * its reward.
             */
            public void setEnabled(boolean enabled, boolean reached) {
                if (enabled) {
                    number.setStyle(ENABLED_STYLE);
                    line.setDrawable("thermo-indicator-yellow");
                    reward.setStyle(ENABLED_STYLE);
                    coin.setColor(Color.WHITE);
                } else {
                    number.setStyle(DISABLED_STYLE);
                    line.setDrawable("thermo-indicator-white");
                    reward.setStyle(DISABLED_STYLE);
                    coin.setColor(Color.LIGHT_GRAY);
                }

                reward.setVisible(!reached);
                coin.setVisible(!reached);
            }

            public int getFriends() {
                return friends;
            }
        }
    }
}
