/*
 * Checks that the Robolectric application is the APP singleton, and that after two users and an
 * organisation team are stored through its DTO factory and the user id is set, getCurrentUser
 * returns the user with that id and the team in its list.
 */
package com.mitenia.clokrtasks.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.mitenia.clokrtasks.Model.OrganizationTeam;
import com.mitenia.clokrtasks.Model.User;
import com.mitenia.clokrtasks.database.DtoFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startsAndGivesBackTheSignedInUserWithTheirTeams() throws Exception {
        APP app = (APP) RuntimeEnvironment.getApplication();
        assertSame(app, APP.getApplicationInstance());

        DtoFactory dto = APP.getDtoFactory(app);
        // The other user is stored first, so the lookup has to go by id rather than take the first
        // row.
        User other = new User();
        other.userId = "u-2";
        other.userFirstName = "Other";
        dto.getUserResponseDao().createOrUpdate(other);
        User me = new User();
        me.userId = "u-1";
        me.userFirstName = "Ada";
        dto.getUserResponseDao().createOrUpdate(me);
        // No field set here ties the team to either user; the test expects it in the current
        // user's team list all the same.
        OrganizationTeam team = new OrganizationTeam();
        team.organizationId = "org-1";
        team.userRole = "A";
        dto.getOrganizationTeamDao().createOrUpdate(team);
        APP.setUserId("u-1");

        User user = APP.getCurrentUser();
        assertEquals("Ada", user.userFirstName);
        assertEquals(1, user.organizationTeamList.size());
        assertEquals("A", user.organizationTeamList.get(0).userRole);
    }
}
