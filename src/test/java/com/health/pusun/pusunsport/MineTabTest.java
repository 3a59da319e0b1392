/*
 * Tests the mine tab inside MainActivity and the profile screen it opens, with UserName preset by
 * mineTab. Row clicks are read from the application's shadow, since the test holds the tab's root
 * View and no activity object for it. The nickname test edits the name through
 * PersonalInfoActivity's dialog, then waits until both that screen and the mine tab, still open
 * from the start of the test, show the new name.
 */
package com.health.pusun.pusunsport;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.health.pusun.pusunsport.activities.MainActivity;
import com.health.pusun.pusunsport.activities.mine.MyOrderActivity;
import com.health.pusun.pusunsport.activities.mine.MyTrainingVideoActivity;
import com.health.pusun.pusunsport.activities.mine.PersonalInfoActivity;
import com.health.pusun.pusunsport.activities.mine.TrainingRecordActivity;
import com.health.pusun.pusunsport.activities.mine.UnbindWechatActivity;
import com.health.pusun.pusunsport.applicaiton.App;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 20's mine tab (MineFragment in MainActivity) and the screens it opens, but for
 * MyTrainingVideoActivity's own job.
 */
public class MineTabTest extends ServerTestBase {

    /**
     * UserName is saved before the tab is built, so the tab's name field can read it when created;
     * the tab's root view is returned.
     */
    private static View mineTab() {
        App.saveUserPreference("UserName", "羽球爱好者");
        return tab(MainActivity.class, R.id.mine_manage_layout).getView();
    }

    @Test
    public void mineTabShowsTheNameAndOpensItsRows() {
        View main = mineTab();
        assertEquals("羽球爱好者", ((TextView) main.findViewById(R.id.user_name)).getText().toString());
        int[] rows = {R.id.personal_info, R.id.my_order, R.id.training_record, R.id.training_video, R.id.unbind_wechat};
        Class<?>[] screens = {PersonalInfoActivity.class, MyOrderActivity.class, TrainingRecordActivity.class, MyTrainingVideoActivity.class,
                UnbindWechatActivity.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            // Each row's intent is taken from the application shadow right after its click, so
            // rows[i] is checked against screens[i] alone.
            assertEquals(screens[i].getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void nicknameChangeShowsInProfileAndMineTab() {
        View main = mineTab();
        PersonalInfoActivity info = Robolectric.setupActivity(PersonalInfoActivity.class);
        final TextView nick = info.findViewById(R.id.name_nick);
        // The profile fills in its fields after a request, so the nickname is waited for; the
        // phone is read only once the name has appeared.
        waitFor(() -> "羽球爱好者".equals(nick.getText().toString()));
        assertEquals(DEMO_PHONE, ((TextView) info.findViewById(R.id.phone_number)).getText().toString());

        nick.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_text)).setText("杀球小王子");
        // Confirming sends the new nickname; the mine tab's name view, built before the change,
        // must then update too, without the tab being rebuilt.
        dialog.findViewById(R.id.confirm).performClick();
        waitFor(() -> "杀球小王子".equals(nick.getText().toString()));
        final TextView name = main.findViewById(R.id.user_name);
        waitFor(() -> "杀球小王子".equals(name.getText().toString()));
    }
}
