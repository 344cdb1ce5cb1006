/*
 * Walks the personal-info screen as the second stub user. An invalid ID must be rejected with a
 * toast. The name and gender are saved through their dialogs, and each test waits until the saved
 * value reaches its TextView. The work address is chosen through four levels of one area list,
 * using indexOf to find each name, and must end in a joined address and a success toast.
 */
package com.beltaro.usercenter;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beltaro.R;
import com.beltaro.testing.AppTestRunner;
import com.beltaro.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Personal info dialogs and the work address (an uncertified driver may edit). */
@RunWith(AppTestRunner.class)
public class PersonalInfoActivityTest {

    @Test
    public void idCheckedNameAndGenderSavedAddressPickedDownToALeaf() {
        TestServer.login("13800000002");
        PersonalInfoActivity a = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        a.findViewById(R.id.ll_driver_id).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_id)).setText("12345");
        d.findViewById(R.id.btn_confirm).performClick();
        assertEquals(a.getString(R.string.common_hint_id_wrong), ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.ll_driver_name).performClick();
        Dialog n = ShadowDialog.getLatestDialog();
        ((EditText) n.findViewById(R.id.et_name)).setText("王五");
        n.findViewById(R.id.btn_confirm).performClick();
        TextView name = a.findViewById(R.id.tv_driver_name);
        // The save goes through the stub server, so the label changes only after the response; an
        // immediate assert would race it.
        TestServer.await(() -> name.getText().toString().equals("王五"));

        a.findViewById(R.id.ll_driver_gender).performClick();
        Dialog g = ShadowDialog.getLatestDialog();
        g.findViewById(R.id.rb_male).performClick();
        g.findViewById(R.id.btn_confirm).performClick();
        TextView gender = a.findViewById(R.id.tv_driver_gender);
        TestServer.await(() -> gender.getText().toString().equals("男"));

        a.findViewById(R.id.ll_driver_address).performClick();
        // lv_area is private and read by reflection; the same ListView is reused for every level,
        // with its items replaced after each pick.
        ListView areas = org.robolectric.util.ReflectionHelpers.getField(a, "lv_area");
        for (String pick : new String[]{"全国", "广东省", "深圳市", "南山区"}) {
            // The wait needs a loaded level with a named first entry that contains the wanted
            // name, so the test never clicks a position from the previous level's items.
            TestServer.await(() -> areas.getCount() > 0 && ((com.beltaro.bean.AreaTypeBean.Entity) areas.getItemAtPosition(0)).name != null
                    && indexOf(areas, pick) >= 0);
            int i = indexOf(areas, pick);
            areas.performItemClick(null, i, 0);
        }
        TextView address = a.findViewById(R.id.tv_driver_address);
        // Each picked name is prefixed with a space, so the expected text starts with one: " 全国
        // 广东省 深圳市 南山区".
        TestServer.await(() -> address.getText().toString().equals(" 全国 广东省 深圳市 南山区")
                && a.getString(R.string.common_hint_change_successful).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Linear scan for an exact name match. It returns -1 when the name is absent, which the await
     * condition uses to keep waiting. Every item is cast to AreaTypeBean.Entity.
     */
    static int indexOf(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(((com.beltaro.bean.AreaTypeBean.Entity) list.getItemAtPosition(i)).name)) {
                return i;
            }
        }
        return -1;
    }
}
