/*
 * Drives four list screens reached from the home area under Robolectric, checking what each shows
 * and which intent a tap starts. Each test begins with logIn, which empties the saved search
 * history and saves a login on a plain activity, so the screens read that consumer's shop and
 * history. A screen is opened by taking the intent that a click or a launch method started and
 * building the target activity from it with open, which asserts the intent names the expected
 * class and lets the main looper run for 600 ms so delayed work lands. The helpers read results
 * back as ordered text lists (flow rows, grid cell names) so assertions compare whole lists.
 */
package com.jaldanor.yunji.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldanor.yunji.AppTestBase;
import com.jaldanor.yunji.R;
import com.jaldanor.yunji.activity.main.ACT_Main;
import com.jaldanor.yunji.activity.webview.ACT_CommonWebView;
import com.jaldanor.yunji.common.YJPreference;
import com.jaldanor.yunji.db.dao.SearchHistoryDAO;
import com.jaldanor.yunji.entity.ShareBo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Search, limited-time activities, the message centre and the subject list, each opened
 * from the main screen of a logged-in consumer (13800000001, consumer 1001, shop 2001). The
 * branch cases open their screen from a plain activity, through the screen's own launch method.
 */
public class HomeListScreensTest extends AppTestBase {

    /**
     * Plain activity used as the context for saving the login and as the starting point for the
     * screens' static launch methods; the intents it starts are read back through its shadow
     * rather than run.
     */
    private Activity blank;
    /**
     * Set only by openMain; tests that launch from blank leave it null.
     */
    private ACT_Main main;

    @Before
    public void logIn() throws Exception {
        // History rows persist in the database between tests, so they are deleted first; otherwise
        // the history assertions, which expect exact lists, would also see searches from earlier
        // tests.
        new SearchHistoryDAO().getEntityDao().deleteBuilder().delete();
        blank = Robolectric.buildActivity(Activity.class).setup().get();
        // The screens read the shop and consumer from this saved login, which is why shopId=2001
        // appears in the item URLs checked below.
        saveLogin(blank, "13800000001");
    }

    private void openMain() {
        // Builds and fully sets up the main screen, then settles pending work so its home content
        // has loaded before a test clicks into it.
        main = Robolectric.buildActivity(ACT_Main.class).setup().get();
        settle();
    }

    @Test
    public void searchShowsHotWordsAndHistoryAndOpensAResultFromTheGrid() {
        openMain();
        // The title bar's search icon starts the search screen; click fails if no intent was
        // started, and open checks the intent's class.
        ACT_ItemListSerach search = open(ACT_ItemListSerach.class, click(main, R.id.title_iv_search));
        // The hot words are the children of the flow host, in this order; with the history emptied
        // in logIn, the history block stays GONE.
        assertEquals(Arrays.asList("面膜", "坚果", "牛奶", "保温杯", "洗发水", "纸巾"), texts(search, R.id.search_flow_host));
        assertEquals(View.GONE, search.findViewById(R.id.search_layout_history).getVisibility());

        // A hot-word tap searches it; Enter searches what was typed.
        ((ViewGroup) search.findViewById(R.id.search_flow_host)).getChildAt(0).performClick();
        // Tapping the first hot word (面膜) runs a search and records it, which is why 面膜 later
        // appears second in the history.
        settle();
        enter(search, "保温杯");
        RecyclerView grid = search.findViewById(R.id.recyclerview);
        // Once there are results, the container of hot words and history is hidden and the grid is
        // shown instead.
        assertEquals(View.GONE, search.findViewById(R.id.search_laout_container).getVisibility());
        assertTrue(grid.isShown());
        // Product results use a two-column grid.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertTrue(grid.getLayoutManager().getBottomDecorationHeight(grid.getChildAt(0)) > 0); // grid lines
        // cellNames reads only the views attached to the grid, so this lists the rows currently
        // laid out, which here are both results.
        assertEquals(Arrays.asList("儿童保温杯 350ml", "不锈钢保温杯 500ml"), cellNames(grid));

        // The second cell is 不锈钢保温杯 500ml; its click starts the web view with the item id both as
        // an extra and inside the detail URL's query.
        grid.getChildAt(1).performClick();
        Intent item = shadowOf(search).getNextStartedActivity();
        assertEquals(ACT_CommonWebView.class.getName(), item.getComponent().getClassName());
        assertEquals(5017, item.getIntExtra("itemId", 0));
        // endsWith fixes the query order appCont, shopId, itemId but leaves the host part of the
        // URL unchecked.
        assertTrue(item.getStringExtra("url").endsWith("itemdetail.xhtml?appCont=2&shopId=2001&itemId=5017"));

        // Opened again, the screen lists this consumer's searches, newest first.
        search = open(ACT_ItemListSerach.class, click(main, R.id.title_iv_search));
        // 保温杯 was searched last and so leads; 面膜 comes from the hot-word tap.
        assertEquals(Arrays.asList("保温杯", "面膜"), texts(search, R.id.search_flow_history));
    }

    @Test
    public void aSearchWithNoResultShowsTheEmptyTipAndClearingTheBoxShowsTheWordsAlone() {
        // The int argument selects the kind of search: 1 here gives the product search, and 2 in
        // the brand case gives brand results. The started intent is only captured by blank's
        // shadow, then built by open.
        ACT_ItemListSerach.launchItemSearch(blank, 1);
        ACT_ItemListSerach search = open(ACT_ItemListSerach.class, shadowOf(blank).getNextStartedActivity());
        enter(search, "不存在的商品");
        // A search with no match shows the empty tip in place of the list.
        assertTrue(search.findViewById(R.id.empty_search_layout).isShown());
        assertEquals(View.GONE, search.findViewById(R.id.recyclerview).getVisibility());

        // The delete icon empties the box; with no text the screen falls back to the hot words and
        // history, hiding both the list and the empty tip.
        search.findViewById(R.id.dele_iv).performClick();
        settle();
        assertEquals("", ((EditText) search.findViewById(R.id.search_edit)).getText().toString());
        assertTrue(search.findViewById(R.id.search_laout_container).isShown());
        assertEquals(View.GONE, search.findViewById(R.id.recyclerview).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.empty_search_layout).getVisibility());
        // A search that found nothing is still recorded in the history.
        assertEquals(Arrays.asList("不存在的商品"), texts(search, R.id.search_flow_history));
    }

    @Test
    public void brandSearchListsTheMatchingBrands() {
        ACT_ItemListSerach.launchItemSearch(blank, 2);
        ACT_ItemListSerach search = open(ACT_ItemListSerach.class, shadowOf(blank).getNextStartedActivity());

        enter(search, "坚果");
        RecyclerView list = search.findViewById(R.id.recyclerview);
        // Brand results use a linear list rather than the two-column grid.
        assertTrue(list.getLayoutManager() instanceof LinearLayoutManager);
        assertEquals(2, list.getAdapter().getItemCount()); // 山野坚果 and the footer
        // Both adapter rows are laid out as children, so the footer is a real child view here.
        assertEquals(2, list.getChildCount());
        assertEquals(View.GONE, search.findViewById(R.id.empty_search_layout).getVisibility());
    }

    @Test
    public void aPresetSearchRunsAtOnceAndIsRemembered() {
        // This overload passes a preset keyword; the screen fills the box and searches
        // immediately, with no Enter needed.
        ACT_ItemListSerach.launchItemSearch(blank, "山野坚果", 3);
        ACT_ItemListSerach search = open(ACT_ItemListSerach.class, shadowOf(blank).getNextStartedActivity());
        assertEquals("山野坚果", ((EditText) search.findViewById(R.id.search_edit)).getText().toString());
        assertEquals(View.GONE, search.findViewById(R.id.search_laout_container).getVisibility());
        // Three results in this order, all from the preset keyword alone.
        assertEquals(Arrays.asList("每日坚果 30袋", "碧根果 250g", "进口芒果干 100g"),
                cellNames((RecyclerView) search.findViewById(R.id.recyclerview)));

        // Reopened with no keyword, the screen shows the preset search in the history, so a preset
        // search is saved like a typed one.
        ACT_ItemListSerach.launchItemSearch(blank, 1);
        search = open(ACT_ItemListSerach.class, shadowOf(blank).getNextStartedActivity());
        assertEquals(Arrays.asList("山野坚果"), texts(search, R.id.search_flow_history));
    }

    @Test
    public void theLimitedTimeCategoryOpensTheHotItemsGrid() {
        openMain();
        ((View) category(main, "限时特卖").getParent().getParent()).performClick();
        ACT_LimitActivities limit = open(ACT_LimitActivities.class, shadowOf(main).getNextStartedActivity());
        RecyclerView grid = limit.findViewById(R.id.specail_recyclerview);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertTrue(grid.getLayoutManager().getBottomDecorationHeight(grid.getChildAt(0)) > 0); // grid lines
        assertEquals(11, grid.getAdapter().getItemCount()); // the first ten hot items and the footer
        assertEquals("玻尿酸精华液 30ml", cellNames(grid).get(0)); // the most sold first

        // Scrolling to the footer loads the next page.
        grid.scrollToPosition(10);
        settle();
        // More than 11 rows shows that a second page was appended after the footer came into view.
        assertTrue(grid.getAdapter().getItemCount() > 11);
        // Scrolling to the new last row brings the footer back; with no page left, its tips text
        // reads the nomore string.
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        settle();
        assertEquals(limit.getString(R.string.nomore), ((TextView) limit.findViewById(R.id.tips)).getText().toString());
        // Back to the top so that child 0 is the first item again, since getChildAt indexes
        // attached views, not adapter positions.
        grid.scrollToPosition(0);
        settle();

        grid.getChildAt(0).performClick();
        Intent item = shadowOf(limit).getNextStartedActivity();
        // 5004 is the first cell, 玻尿酸精华液 30ml, checked above.
        assertEquals(5004, item.getIntExtra("itemId", 0));
        // The URL doubles as the assertion message, so a failure prints it.
        assertTrue(item.getStringExtra("url"), item.getStringExtra("url").contains("itemId=5004"));
    }

    @Test
    public void theMessageCentreMarksUnreadMessagesAndRemembersTheLatestOnLeaving() {
        openMain();
        // Marks 902 as the last message read before the centre opens; messages with a higher id
        // then count as unread.
        YJPreference.getInstance().setReadMessageID(902);
        ActivityController<ACT_Message> controller =
                Robolectric.buildActivity(ACT_Message.class, click(main, R.id.title_tv_txt)).setup();
        settle();
        RecyclerView list = controller.get().findViewById(R.id.specail_recyclerview);
        List<Integer> colours = new ArrayList<Integer>();
        // Reads the text colour of the first four rows, so at least four rows must be laid out.
        for (int i = 0; i < 4; i++) {
            colours.add(((TextView) list.getChildAt(i).findViewById(R.id.item_message_content)).getCurrentTextColor());
        }
        // Colours are resolved from the app's resources, so the comparison is by int value.
        int red = main.getResources().getColor(R.color.text_red_01);
        int black = main.getResources().getColor(R.color.text_black_01);
        assertEquals(Arrays.asList(red, red, black, black), colours); // messages 904, 903, 902, 901
        assertTrue(list.isShown());
        assertTrue(!controller.get().findViewById(R.id.tv_msg).isShown());

        // Leaving the screen stores the highest message id shown, 904, as read.
        controller.pause().stop().destroy();
        assertEquals(904, YJPreference.getInstance().getReadMessageID());

        // The Mine tab offers a second entry to the same screen; only the started class is
        // checked.
        main.findViewById(R.id.main_tab_mine).performClick();
        settle();
        assertEquals(ACT_Message.class.getName(), click(main, R.id.mine_title_right_layout).getComponent().getClassName());
    }

    @Test
    public void theMessageCentreShowsTheEmptyTipWhenThereIsNoMessage() {
        // With the messages emptied on the server, the first page comes back empty.
        server.clear("messages");
        ACT_Message.launch(blank);
        ACT_Message messages = open(ACT_Message.class, shadowOf(blank).getNextStartedActivity());
        assertTrue(messages.findViewById(R.id.tv_msg).isShown());
        // INVISIBLE rather than GONE: the list keeps its place in the layout while the tip shows.
        assertEquals(View.INVISIBLE, messages.findViewById(R.id.specail_recyclerview).getVisibility());
    }

    @Test
    public void theMessageCentreClosedBeforeItsPageIsAnsweredStaysClosed() throws Exception {
        ACT_Message.launch(blank);
        ActivityController<ACT_Message> controller = Robolectric.buildActivity(ACT_Message.class,
                shadowOf(blank).getNextStartedActivity()).create().start().resume();
        // Waits until the HTTP calls are answered but leaves their answers queued on the main
        // looper, so they are delivered only after destroy.
        HomePagesTest.answeredNotRun();
        controller.pause().stop().destroy();
        // Running the queued answer after destroy must neither throw nor bring the screen back;
        // isDestroyed confirms it stayed closed.
        settle();
        assertTrue(controller.get().isDestroyed());
    }

    @Test
    public void theSubjectListOpensASubjectPageWithItsShare() {
        openMain();
        // The more link of the home subjects block starts the subject list.
        main.findViewById(R.id.special_more_layout).performClick();
        ACT_SubjectList subjects = open(ACT_SubjectList.class, shadowOf(main).getNextStartedActivity());
        RecyclerView list = subjects.findViewById(R.id.specail_recyclerview);
        assertEquals(5, list.getAdapter().getItemCount()); // four online subjects and the footer

        list.getChildAt(0).performClick();
        Intent page = shadowOf(subjects).getNextStartedActivity();
        assertEquals(ACT_CommonWebView.class.getName(), page.getComponent().getClassName());
        // The page URL uses https and ends with appCont=2, while the share URL below uses http and
        // has no appCont; both strings are compared whole.
        assertEquals("https://m.buyer-mall.example/jaldanor/subject/index/801?shopId=2001&appCont=2",
                page.getStringExtra("url"));
        ShareBo share = (ShareBo) page.getSerializableExtra("shareBo");
        assertEquals("http://m.buyer-mall.example/jaldanor/subject/index/801?shopId=2001", share.getUrl());
        assertEquals("居家好物专题", share.getTitle());

        // The row's share button offers the share sheet.
        list.getChildAt(0).findViewById(R.id.subjectlist_item_layout_share).performClick();
        settle();
        // The share sheet is a popup window, found through the application's shadow.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    // ---------------------------------------------------------------- helpers

    private static Intent click(Activity activity, int id) {
        // The returned intent is taken off the shadow's queue, so a later getNextStartedActivity
        // sees the next one.
        activity.findViewById(id).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Asserts the intent targets type before building it.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // settle runs both before and after 600 ms of main-looper time, so both immediate and
        // delayed posts have run before the screen is returned.
        settle();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        settle();
        return activity;
    }

    private static void enter(Activity search, String text) {
        // Sets the text, then sends a full Enter press, down then up, which the search box treats
        // as a submit; settle lets the search answer arrive.
        EditText edit = search.findViewById(R.id.search_edit);
        edit.setText(text);
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        settle();
    }

    private static List<String> texts(Activity activity, int flowId) {
        // Text of every child of a flow layout, in child order; each child must be a TextView or
        // the cast fails.
        ViewGroup flow = activity.findViewById(flowId);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < flow.getChildCount(); i++) {
            texts.add(((TextView) flow.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    private static List<String> cellNames(RecyclerView grid) {
        // Names of the attached children that have a special_limit_name view; rows without one,
        // such as the footer, are skipped, which is why adapter counts include the footer but name
        // lists don't.
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView name = grid.getChildAt(i).findViewById(R.id.special_limit_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    private static TextView category(Activity activity, String text) {
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the given words, so only the
        // view with the category-name id is accepted; other views showing the same words are
        // passed over. Fails the test when none is found.
        ArrayList<View> found = new ArrayList<View>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.getId() == R.id.special_category_name) {
                return (TextView) view;
            }
        }
        throw new AssertionError("no category " + text);
    }
}
