/*
 * Robolectric tests drive the document library and a colleague's personal centre, checking each
 * result both on screen and in the backend's LibraryArea. openLibrary opens the library from the
 * main screen and returns only after page 0 of its pager lists two known documents; the member
 * tests and the centre helper all start from it. The tests cover filtering by category, collecting
 * a document, opening an attachment through a VIEW intent whose file is read back, a search
 * answered after the page changed, and a colleague's centre with card fields and a filtered
 * document list.
 */
package com.valvanor.ccplus.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.fenlario.activity.personal.PersonalCenterActivity;
import com.fenlario.activity.topic.knowledge.LibraryActivity;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.ui.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import backend.LibraryArea;

/** Jobs J87 and J89: the document library, a colleague's personal centre. */
public class LibraryJobsTest extends Office {

    /**
     * Callers can look up rows as soon as this returns, because the wait requires both documents
     * to be listed on page 0.
     */
    static LibraryActivity openLibrary(MainActivity main) throws Exception {
        LibraryActivity library = openApp(main, "文库", LibraryActivity.class);
        // Page 0 of the library pager is the list that every test here reads and filters.
        ListView all = pageList(library.findViewById(R.id.viewpager), 0);
        waitFor("the documents", () -> listShows(all, "员工手册") && listShows(all, "代码规范"));
        return library;
    }

    // J87
    @Test
    public void aMemberBrowsesByCategoryCollectsADocumentAndOpensItsAttachment() throws Exception {
        LibraryActivity library = openLibrary(signInAsMember("13800000801"));
        ListView all = pageList(library.findViewById(R.id.viewpager), 0);

        // The parent category is picked before the sub category, and both headers are then checked
        // against the two picks.
        click(library, R.id.library_category_ll);
        ListView parents = (ListView) library.findViewById(R.id.parentListView);
        ListView subs = (ListView) library.findViewById(R.id.subListView);
        assertTrue(parents.isShown());
        clickRow(parents, "规章制度");
        clickRow(subs, "人事制度");
        assertEquals("规章制度", text(library, R.id.library_category_parent_tv));
        assertEquals("人事制度", text(library, R.id.library_category_sub_tv));
        // After filtering, the document from the other category must be gone while the matching
        // one stays listed.
        waitFor("one document", () -> !listShows(all, "代码规范") && listShows(all, "员工手册"));

        // Collecting is confirmed twice: by the success toast, and by the backend's favourites
        // map, keyed by document id "doc1", containing this member.
        rowOf(all, "员工手册").findViewById(R.id.iv_favorite).performClick();
        waitForToast(library.getString(R.string.collect_lib_success));
        assertTrue(backend.area(LibraryArea.class).favourites.get("doc1").contains(memberOf("13800000801")));

        // The attachments form a ListView nested inside the document's row, and clicking its first
        // item should start a viewer activity.
        ListView attachments = (ListView) rowOf(all, "员工手册").findViewById(R.id.list_attach);
        assertTrue(texts(row(attachments, 0)).contains("员工手册.txt"));
        attachments.performItemClick(row(attachments, 0), 0, 0);
        // The one-element array lets the lambda store the intent it polls for, since a lambda can
        // capture only effectively final locals.
        Intent[] opened = new Intent[1];
        waitFor("the attachment opened", () -> (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
        // The intent's data URI is a local file path, and reading it as UTF-8 shows the attachment
        // arrived with its content.
        String content = new String(Files.readAllBytes(new File(opened[0].getData().getPath()).toPath()), StandardCharsets.UTF_8);
        assertTrue(content.startsWith("员工手册"));
    }

    // J87
    @Test
    public void aSearchAnsweredAfterThePageChangedStaysOnItsPage() throws Exception {
        LibraryActivity library = openLibrary(signInAsMember("13800000802"));
        ViewPager pager = (ViewPager) library.findViewById(R.id.viewpager);
        // The search is submitted with Enter and the pager moves to page 1 before the answer is
        // checked, so a late result must still land on page 0.
        type(library, R.id.address_select_et, "员工");
        library.findViewById(R.id.address_select_et).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        pager.setCurrentItem(1);
        ListView all = pageList(pager, 0);
        waitFor("the search on its page", () -> listShows(all, "员工手册") && !listShows(all, "代码规范"));
        // Page 1 must not have received the search result.
        assertFalse(listShows(pageList(pager, 1), "员工手册"));
        // the search stays on its page when the user comes back to it
        pager.setCurrentItem(0);
        assertTrue(listShows(all, "员工手册"));
        assertFalse(listShows(all, "代码规范"));
    }

    /** After the address book is on the phone, the avatar of a document's author opens their centre. */
    static PersonalCenterActivity personalCentreOfWangFang(String name) throws Exception {
        // The address book is loaded before the library opens, the order this helper keeps for the
        // avatar click to lead to a centre.
        MainActivity main = signInAsMember(name);
        AddressJobsTest.loadedAddressBook(main);
        LibraryActivity library = openLibrary(main);
        // The avatar in the document's row is what opens the author's centre.
        rowOf(pageList(library.findViewById(R.id.viewpager), 0), "员工手册").findViewById(R.id.iv_head).performClick();
        PersonalCenterActivity centre = awaitNext(PersonalCenterActivity.class);
        waitFor("her card", () -> "王芳".equals(text(centre, R.id.p_c_name_tv)));
        return centre;
    }

    // J89
    @Test
    public void aColleaguesCentreShowsTheirCardAndDocuments() throws Exception {
        PersonalCenterActivity centre = personalCentreOfWangFang("13800000811");
        // The card fields are read from the centre after the helper has waited for the name.
        assertEquals("经理", text(centre, R.id.p_c_position_tv));
        assertEquals("A001", text(centre, R.id.p_c_emloyeeNo_tv));
        assertEquals("13900000011", text(centre, R.id.p_c_mobile_tv));

        ((ViewPager) centre.findViewById(R.id.p_c_vp)).setCurrentItem(2);
        // Idling the main looper lets the pager attach the fragment for page 2 before its view is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The third fragment of the centre holds its own library view, which uses the same view
        // ids as the library screen.
        View library = centre.getSupportFragmentManager().getFragments().get(2).getView();
        ListView docs = pageList(library.findViewById(R.id.viewpager), 0);
        waitFor("her documents", () -> listShows(docs, "员工手册") && listShows(docs, "报销流程"));
        // Only the colleague's documents are listed, so a document by another author must be
        // absent.
        assertFalse(listShows(docs, "代码规范"));

        // Only the sub list is clicked here, yet the parent header must read the parent category
        // and the link list layout must be hidden afterwards.
        library.findViewById(R.id.library_category_ll).performClick();
        clickRow((ListView) library.findViewById(R.id.subListView), "财务制度");
        assertEquals("规章制度", text(library, R.id.library_category_parent_tv));
        assertEquals("财务制度", text(library, R.id.library_category_sub_tv));
        assertFalse(library.findViewById(R.id.linkListViewLayout).isShown());
    }
}
