/*
 * Exercises SearchHistoryDAO the way the search screen uses it: each word is saved through a fresh
 * DAO, and the history is read back newest first. setUp points the preference singleton at the
 * test application and empties the history table, so every test starts with no rows. loginAs then
 * decides which consumer later saves and reads belong to. The cases fix the six-entry limit, the
 * move of a repeated word to the top, the skipping of an empty word, and the per-consumer pruning
 * that a read triggers.
 */
package com.jaldanor.yunji.db.dao;

import com.jaldanor.yunji.common.YJPreference;
import com.jaldanor.yunji.db.entity.SearchHistoryVO;
import com.jaldanor.yunji.entity.LoginResultEntity;
import com.jaldanor.yunji.entity.UserInfoEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryDAOTest {

    @Before
    public void setUp() throws Exception {
        YJPreference.getInstance().init(RuntimeEnvironment.getApplication());
        // Deleting every row first means the row counts below see only what the test itself saved.
        new SearchHistoryDAO().getEntityDao().deleteBuilder().delete();
    }

    /**
     * Stores a login for the given consumer id with ticket T-<id>. As the per-consumer test shows,
     * each save and read that follows belongs to this stored consumer.
     */
    private static void loginAs(int consumerId) {
        UserInfoEntity consumer = new UserInfoEntity();
        consumer.setConsumerId(consumerId);
        consumer.setTicket("T-" + consumerId);
        LoginResultEntity result = new LoginResultEntity();
        result.setConsumer(consumer);
        YJPreference.getInstance().saveLoginResult(result);
    }

    /** Saves the way the search screen does: a new DAO for each search. */
    private static void search(String... words) throws Exception {
        for (String word : words) {
            new SearchHistoryDAO().saveOrUpdateGood(word);
            // Entries are ordered by their millisecond timestamp.
            Thread.sleep(3);
        }
    }

    /** Reads the way the search screen does when it opens. */
    private static List<String> history() throws Exception {
        List<String> words = new ArrayList<String>();
        for (SearchHistoryVO vo : new SearchHistoryDAO().getAllGoodHistorySearch()) {
            words.add(vo.getContent());
        }
        return words;
    }

    @Test
    public void keepsNewestSixNewestFirst() throws Exception {
        loginAs(11);
        search("w1", "w2", "w3", "w4", "w5", "w6", "w7", "w8");

        // Eight words are saved, but only the six newest come back, with w8 first.
        assertEquals(Arrays.asList("w8", "w7", "w6", "w5", "w4", "w3"), history());
    }

    @Test
    public void repeatedWordMovesToTopOnce() throws Exception {
        loginAs(12);
        search("a", "b", "c", "a");

        // The second "a" replaces the first rather than adding a row, so it appears once, ahead of
        // c and b.
        assertEquals(Arrays.asList("a", "c", "b"), history());
    }

    @Test
    public void emptySearchIsNotSaved() throws Exception {
        loginAs(13);
        search("", "x");

        // The empty word leaves no row, so only x is read back.
        assertEquals(Arrays.asList("x"), history());
    }

    @Test
    public void pruningKeepsEachConsumersOwnHistory() throws Exception {
        loginAs(21);
        search("a1", "a2", "a3", "a4", "a5", "a6");
        loginAs(22);
        search("b1", "b2", "b3", "b4", "b5", "b6", "b7", "b8");

        // Opening the screen again prunes consumer 22's rows older than his seventh newest.
        assertEquals(Arrays.asList("b8", "b7", "b6", "b5", "b4", "b3"), history());
        // Seven rows remain, one more than the six shown. The read keeps rows back to the seventh
        // newest, so b1 is deleted and b2 stays stored.
        assertEquals(7, storedRows(22));

        loginAs(21);
        assertEquals(Arrays.asList("a6", "a5", "a4", "a3", "a2", "a1"), history());
        // Pruning is per consumer: consumer 22's reads left all six of 21's rows, and 21's own
        // read has nothing beyond six to remove.
        assertEquals(6, storedRows(21));
    }

    /**
     * Counts one consumer's rows straight from the table, bypassing the six-row limit of
     * getAllGoodHistorySearch; the CONSUMER_ID column is compared as a string.
     */
    private static long storedRows(int consumerId) throws Exception {
        return new SearchHistoryDAO().getEntityDao().queryBuilder()
                .where().eq("CONSUMER_ID", String.valueOf(consumerId)).countOf();
    }
}
