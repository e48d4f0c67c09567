/*
 * Checks the terms-of-use gate on a first start. Accepting leads to the unit list and the terms
 * are not asked for again after a restart. Cancelling shows a notice and brings the terms back,
 * both at once and after a restart.
 */
package us.peldarel.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import us.peldarel.launcher.Phone;
import us.peldarel.standin.StandIns;

/** Job 1: the terms of use on a first start, accepted once. */
public class TermsOfUseTest extends JobTest {

    @Before
    public void start() throws Exception {
        world = StandIns.start(2, false, 0);
    }

    @Test
    public void acceptShowsTheUnitsAndIsRemembered() throws Exception {
        Phone phone = Phone.open();
        phone.waitSeconds(2);
        assertNotNull(phone.find("accept", 1));
        phone.tap("accept", 1);
        phone.shows("Bedroom", 12);
        assertFalse(phone.screen().contains("#accept"));

        // restart() pauses the activity before the simulated new process, so an acceptance that
        // the app saves on pause must carry over to the new start.
        Phone again = phone.restart();
        again.waitSeconds(1);
        assertFalse(again.screen().contains("#termsWeb"));
    }

    @Test
    public void cancelShowsItsNoticeAndKeepsTheTerms() throws Exception {
        Phone phone = Phone.open();
        phone.waitSeconds(1);
        phone.tap("cancel", 1);
        assertTrue(phone.screen(), phone.screen().contains("You must accept the terms of use"));
        // button1 is the standard positive button of an Android dialog; dismissing the notice must
        // return to the terms, whose accept button is looked for next.
        phone.tap("button1", 1);
        assertNotNull(phone.find("accept", 1));

        Phone again = phone.restart();
        assertNotNull(again.find("accept", 1));
    }
}
