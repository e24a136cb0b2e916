/*
 * Shows the player's level ranked against friends who also use the app, with a section that leads
 * to the invite dialog. Each time the dialog is shown, `willShow` first draws the leaderboard
 * cached in `Settings`. If more than `REQUEST_INTERVAL` has passed since the last query, it then
 * asks Facebook for friends, sends them to `LeaderboardCloudFunctions` and redraws from the
 * answer. `populateList` rebuilds one `Row` per entry into `table` and `rows`, and `layout` stacks
 * those rows inside the vertically scrolling pane. `Row`, `UserPic` and `RankBadge` draw a single
 * entry: its rank badge, picture, name and level.
 */
package com.jalbevio.wordpark.scene.dialogs;

import com.jalbevio.commons.account.AuthenticationData;
import com.jalbevio.commons.facebook.FacebookGameRequest;
import com.jalbevio.commons.facebook.FacebookManager;
import com.jalbevio.commons.facebook.FacebookSettings;
import com.jalbevio.commons.facebook.friends.FacebookFriend;
import com.jalbevio.commons.facebook.friends.FacebookFriendsRequestListener;
import com.jalbevio.commons.graphics.AppSkin;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.scene.BaseGroup;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.ScrollPane;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.wordpark.localization.L;
import com.jalbevio.wordpark.scene.AnimatedTextButton;
import com.jalbevio.wordpark.social.LeaderboardCloudFunctions;
import com.jalbevio.wordpark.social.LeaderboardEntry;
import com.jalbevio.wordpark.status.PlayerStatus;
import com.jalbevio.wordpark.status.Settings;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.robovm.pods.Log;

public class LeaderboardDialog extends LargeDialog {

    /**
     * Five minutes, 300000 ms; with `lastLeaderboardRequest` starting at 0, the first `willShow`
     * always passes this check.
     */
    private static final long REQUEST_INTERVAL = 5 * 60 * 1000;
    /**
     * Gap between rows, as a fraction of the row height.
     */
    private static final float REL_ROW_SPACING = 0.15f;

    private BaseGroup table;
    private ScrollPane scrollPane;
    private BaseWidgetGroup inviteSection;
    private Label inviteText;
    private AnimatedTextButton inviteButton;

    /**
     * Entries currently shown; it is replaced by query results and by the one-entry fallback list.
     */
    private List<LeaderboardEntry> leaderboard;
    private long lastLeaderboardRequest;
    /**
     * Row actors in rank order; `layout` walks this list to position them, so it must match the
     * children of `table`.
     */
    private final Array rows = new Array();

    /**
     * Builds the local player's entry, setting only the current level from `PlayerStatus`.
     */
    private LeaderboardEntry createMe() {
        LeaderboardEntry me = new LeaderboardEntry();
        me.setLevel(PlayerStatus.getInstance().getLevelProgress().level());
        return me;
    }

    /**
     * A null or empty list is replaced by a list holding only the local player, which also becomes
     * `leaderboard`, so the table is never left with zero rows. Ranks are list positions plus one,
     * so the list must already be sorted.
     */
    private synchronized void populateList(List<LeaderboardEntry> data) {
        if (data == null || data.size() == 0) {
            data = new ArrayList<>();
            data.add(createMe());
            leaderboard = data;
        }

        table.clearChildren();
        rows.clear();
        for (int i = 0; i < data.size(); i++) {
            LeaderboardEntry entry = data.get(i);
            Row row = new Row(i + 1, entry);
            table.addActor(row);
            rows.add(row);
        }

        layout();
    }

    private void requestFriends() {
        // Cancel and error both fall back to the friends list stored in `FacebookSettings`, so an
        // earlier list can still drive the query.
        FacebookManager.getInstance().getFriendsManager().requestFriends(FacebookGameRequest.Filter.AppUsers, new FacebookFriendsRequestListener() {
            @Override
            public void onCancel() {
                requestFriendsProgress(FacebookSettings.getInstance().getFriends());
            }

            @Override
            public void onError() {
                requestFriendsProgress(FacebookSettings.getInstance().getFriends());
            }

            @Override
            public void onSuccess(List<FacebookFriend> facebookFriends) {
                requestFriendsProgress(facebookFriends);
            }
        });
    }

    /**
     * The timestamp is set before the query and only when there are friends, so having no friends
     * leads to a new Facebook request on every show. A null result keeps the current list on
     * screen.
     */
    private void requestFriendsProgress(List<FacebookFriend> friends) {
        if (friends != null && friends.size() > 0) {
            lastLeaderboardRequest = System.currentTimeMillis();
            LeaderboardCloudFunctions.queryLeaderboard(friends, result -> {
                if (result != null) {
                    leaderboard = result;
                    // The local player is appended before sorting, so their rank comes from the
                    // same ordering as the friends' ranks; the sorted list is cached for the next
                    // `willShow`.
                    leaderboard.add(createMe());
                    Collections.sort(leaderboard);
                    Settings.getInstance().setLeaderboard(leaderboard);
                    populateList(leaderboard);
                } else {
                    Log.debug("Leaderboard query returned no results!");
                }
            });
        } else {
            // Without friends, the current (cached or fallback) list is redrawn.
            populateList(leaderboard);
        }
    }

    @Override
    public String getTitle() {
        return L.loc("dialog.leaderboard.title");
    }

    @Override
    public void layout() {
        super.layout();

        scrollPane.setSizeX(1.1f, 0.61f);
        scrollPane.setPositionX(0.98f, 0.93f, Align.topRight);

        // Rows keep this drawable's aspect ratio, so layout cannot proceed without it.
        Drawable rowDrawable = AppSkin.getInstance().getDrawable("dialog-subrow");

        if (rowDrawable == null) {
            throw new IllegalStateException("Drawable dialog-subrow cannot be found!");
        }

        // Example: a pane 1000 wide gives w = 880; for a 400×100 drawable, rowH = 880 / 400 × 100
        // = 220 and spacing = 33, so three rows give h = 3×220 + 2×33 = 726.
        float w = scrollPane.getWidth() * 0.88f;
        float rowH = w / rowDrawable.getMinWidth() * rowDrawable.getMinHeight();
        float rowSpacing = REL_ROW_SPACING * rowH;
        float h = rows.size * rowH + (rows.size - 1) * rowSpacing;
        table.setSize(w, h);

        // Rows are right-aligned in the pane, leaving 12% of its width free on the left.
        float x = scrollPane.getWidth() - w;
        // Rows are stacked from the top of the visible area downwards
        float y = Math.max(h, scrollPane.getHeight()) - rowH * 1.1f;

        for (Iterator iterator = rows.iterator(); iterator.hasNext(); ) {
            Row row = (Row) iterator.next();
            row.setSize(w, rowH);
            row.setPosition(x, y);
            y -= rowH + rowSpacing;
        }

        inviteSection.setSizeX(0.85f, -1f);
        // The invite section hangs just below the bottom edge of the scroll pane.
        inviteSection.setPositionX(0.5f, scrollPane.getY() * 0.98f, Align.top);

        inviteText.setSizeX(0.8f, 0.65f);
        inviteText.setLineHeight(0.19f);
        inviteText.setPositionX(0.5f, 0.48f, Align.center);

        inviteButton.setSizeX(0.5f, -1f);
        inviteButton.setPositionX(0.5f, 0.04f, Align.center);
    }

    @Override
    public void onLanguageChanged(Language language) {
        super.onLanguageChanged(language);
        // The invite text and button are created without text; their strings are set only here.
        inviteText.setText(L.loc("dialog.invite.message"));
        inviteButton.setText(L.loc("dialog.leaderboard.button"));
    }

    @Override
    protected void setup() {
        table = new BaseGroup();

        scrollPane = new ScrollPane("dialog");
        scrollPane.setWidget(table);
        // Only vertical scrolling is allowed.
        scrollPane.setScrollingDisabled(true, false);
        scrollPane.setupFadeScrollBars(0.2f, 1.0f);

        inviteSection = new BaseWidgetGroup();
        inviteSection.setBackground("dialog-content");

        inviteText = new Label(null, Align.center, "popup-content");
        inviteText.setWrap(true);
        inviteSection.addActor(inviteText);

        inviteButton = new AnimatedTextButton(null, "blue");
        inviteButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // The leaderboard is hidden before the invite dialog opens, so only one of the two
                // is on screen.
                DialogManager.getInstance().hideDialog(LeaderboardDialog.class);
                DialogManager.getInstance().showDialog(InviteDialog.class);
            }
        });

        addActors(scrollPane, inviteSection, inviteButton);
    }

    @Override
    protected void willShow() {
        super.willShow();

        leaderboard = Settings.getInstance().getLeaderboard();
        populateList(leaderboard);

        if (System.currentTimeMillis() - lastLeaderboardRequest > REQUEST_INTERVAL) {
            requestFriends();
        }
    }

    /**
     * An entry with no `facebookId` is drawn as the local player. The name and picture id then
     * come from the stored Facebook profile. When the profile name is missing or equals the
     * account's user id, the localized "you" is shown instead.
     */
    private static class Row extends BaseWidgetGroup {

        private final RankBadge badge;
        private final UserPic userPic;
        private final Label name;
        private final Label level;

        public Row(int rank, LeaderboardEntry leaderboardEntry) {
            setBackground("dialog-subrow");

            String myName = leaderboardEntry.name;
            String facebookId = leaderboardEntry.facebookId;

            if (facebookId == null) {
                myName = FacebookSettings.getInstance().getUserProfile().getName();
                if(myName == null || myName.equals(AuthenticationData.getInstance().getUserId())) {
                    myName = L.loc("you");
                }
                facebookId = FacebookSettings.getInstance().getUserProfile().getId();
            }

            badge = new RankBadge(rank);
            userPic = new UserPic(facebookId);
            name = new Label(myName, "popup-yellow");
            level = new Label(L.loc("status.level", leaderboardEntry.getLevel()), "popup");
            addActors(userPic, badge, name, level);
        }

        @Override
        public void layout() {
            super.layout();

            badge.setSizeX(0.15f, -1f);
            badge.setPositionX(0.02f, 0.41f, Align.center);

            userPic.setSizeX(-1f, 0.9f);
            userPic.setPositionX(0.06f, 0.52f, Align.left);

            name.setSizeX(0.7f, 0.23f);
            name.setPositionX(0.27f, 0.67f, Align.left);

            level.setSizeX(0.7f, 0.25f);
            level.setPositionX(0.27f, 0.32f, Align.left);
        }
    }

    /**
     * Shows the default picture at once and swaps in the downloaded one if the request returns a
     * result; on failure the default remains. The frame is drawn 1.3 times the picture's size so
     * it overlaps the edges.
     */
    private static class UserPic extends BaseWidgetGroup {
        private final Image front;

        public UserPic(String facebookId) {
            setBackground("userpic-default");
            FacebookManager.getInstance().getUserPicsManager().requestUserPic(facebookId, (result, error) -> {
                if (result != null) {
                    setBackground(result);
                }
            });

            front = new Image("userpic-frame");
            addActors(front);
        }

        @Override
        public void layout() {
            super.layout();
            front.setSizeX(1.3f, 1.3f);
            front.setPositionX(0.5f, 0.45f, Align.center);
        }
    }

    /**
     * Ranks 1 to 3 use their own badge art with the number hidden; any other rank uses the generic
     * badge, shows the number and sits slightly higher (y 0.55 instead of 0.53).
     */
    private static class RankBadge extends BaseWidgetGroup {

        private static final Color TEXT_COLOR = new Color(0x344743FF);
        private static final Color SHADOW_COLOR = Color.WHITE;

        private final Image background = new Image();
        private final Label label;

        private float y;

        public RankBadge(int rank) {
            label = new Label(String.valueOf(rank), Align.center, TEXT_COLOR, "letter");
            label.setShadowStyle(new Label.LabelShadowStyle(SHADOW_COLOR, 0, -0.08f));
            label.setVisible(false);
            y = 0.53f;

            String drawableName;
            switch (rank) {
                case 1:
                    drawableName = "leaderboard-badge-1";
                    break;
                case 2:
                    drawableName = "leaderboard-badge-2";
                    break;
                case 3:
                    drawableName = "leaderboard-badge-3";
                    break;
                default:
                    drawableName = "leaderboard-badge-n";
                    label.setVisible(true);
                    y = 0.55f;
                    break;
            }

            background.setDrawable(drawableName);
            addActors(background, label);
        }

        @Override
        public float getAutoHeight(float width) {
            return background.getAutoHeight(width);
        }

        @Override
        public float getAutoWidth(float height) {
            return background.getAutoWidth(height);
        }

        @Override
        public void layout() {
            super.layout();
            background.setSizeX(1f, 1f);
            background.setPositionX(0.5f, y, Align.center);

            label.setSizeX(0.55f, 0.37f);
            // The number sits 10% above the badge's anchor; for ranks of 4 and above, 0.55 × 1.1 =
            // 0.605.
            label.setPositionX(0.48f, y * 1.1f, Align.center);
        }
    }
}
