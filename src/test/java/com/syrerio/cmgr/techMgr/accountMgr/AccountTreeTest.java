package com.syrerio.cmgr.techMgr.accountMgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.techMgr.accountMgr.modules.IV.GSODirItem;
import com.syrerio.cmgr.techMgr.accountMgr.modules.IV.GSOGroupDirItem;
import com.syrerio.cmgr.techMgr.accountMgr.modules.IV.GroupDirItem;
import com.syrerio.cmgr.techMgr.accountMgr.modules.IV.UserDirItem;
import com.syrerio.pdlib.admin.PDGroup;
import com.syrerio.pdlib.admin.PDUser;

import java.awt.Window;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The AccountMgr tab from the TechMgr start: the tree on the PD login, loading users by pattern
 * and count, search of users and of groups, and goto.
 */
public class AccountTreeTest extends AccountMgrTestBase {

    @BeforeClass
    public static void setUp() throws Exception {
        // The users and the group are made once for the class, and every step of the single test
        // below searches them.
        start();
        // Only tree2 passes true for the i == 2 flag, and the SSO user search below expects tree2
        // as its only hit.
        for (int i = 0; i < 5; i++)
            PDUser.create(pdc, "tree" + i, "cn=tree" + i + ",o=example", "Tree" + i, "Smith", "passw0rd",
                    null, i == 2, false);
        PDGroup.create(pdc, "treegrp", "cn=treegrp,o=example", "treegrp", null);
    }

    @Test(timeout = 60000)
    public void treeLoadSearchGoto() throws Exception {
        // the PD login is shared: the domain shows its four folders at once
        assertEquals(4, cell.getChildren().size());
        assertNotNull(dir(UserDirItem.class));
        assertNotNull(dir(GroupDirItem.class));
        assertNotNull(dir(GSODirItem.class));
        assertNotNull(dir(GSOGroupDirItem.class));

        // load users by pattern and count, then the next ones
        doubleClick(dir(UserDirItem.class));
        Window load = waitWindow("LoadUserDialog");
        setText(load, "nameTF", "tree*");
        setText(load, "maxNumTF", "2");
        press(load, "loadButton");
        assertEquals("tree0 tree1", names(am.listBox.getItems()));
        press(load, "nextButton");
        assertEquals("tree2 tree3", names(am.listBox.getItems()));
        press(load, "cancelButton");

        // search users: SSO users among tree*
        tool("findTBB");
        Window search = waitWindow("SearchDialog");
        press(search, "nameSearchCB");
        setText(search, "nameTF", "tree*");
        press(search, "gsoUserSearchCB");
        press(search, "applyButton");
        ViewBox results = (ViewBox)find(waitWindow("SearchResultsDialog"), ViewBox.class);
        assertEquals("tree2", names(results.getItems()));
        press(waitWindow("SearchResultsDialog"), "cancelButton");

        // search groups by DN: the rows hold the group's DN
        press(search, "groupSearchCB");
        press(search, "nameSearchCB");
        press(search, "dnSearchCB");
        setText(search, "dnTF", "cn=treegrp");
        press(search, "applyButton");
        Window rw = waitWindow("SearchResultsDialog");
        assertEquals("treegrp", names(results.getItems()));
        assertEquals("cn=treegrp,o=example",
                ((com.syrerio.cmgr.cgl.vbox.ViewBoxItem)results.getItems().elementAt(0)).getObjects().elementAt(1));
        press(rw, "cancelButton");
        press(search, "cancelButton");

        // goto an item of the list
        tool("gotoTBB");
        Window go = waitWindow("GotoDialog");
        // The name is in upper case while the item is tree3, so the goto lookup must ignore case.
        // tree3 is in the list only because of the earlier next.
        setText(go, "searchNameTF", "TREE3");
        press(go, "findFirstPB");
        assertEquals("tree3", names(am.listBox.getSelectedItems()));
        press(go, "cancelButton");
    }
}
