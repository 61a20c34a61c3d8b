package com.landevio.mpdetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.landevio.sdk.mpbasecore.util.MpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Device device = new Device();

    private String text(String idName) {
        return ((TextView) device.view(idName)).getText().toString();
    }

    private void openServerSetting() {
        device.start(Device.intentFor("MPSettingActivity"));
        device.tap("rl_setting_toolbar", 4);
        device.tap("rl_setting_ipport");
    }

    @Test
    public void settingsMenuOpensAboutAndContactAndBackClosesEach() {
        device.start(Device.intentFor("MPSettingActivity"));

        device.tap("rl_setting_about_us");
        assertTrue(device.top() instanceof MPAboutUsActivity);
        device.tap("rl_version_update");
        assertEquals(List.of("已更新到最新版本！"), device.newToasts());
        device.tap("btn_back");
        assertTrue(device.top() instanceof MPSettingActivity);

        device.tap("rl_setting_contact_us");
        assertTrue(device.top() instanceof MPContactUsActivity);
        device.tap("btn_back");
        assertTrue(device.top() instanceof MPSettingActivity);
        device.tap("btn_back");
        assertNull(device.top());
    }

    @Test
    public void quickTapsRevealServerSettingWhoseSavedValuesShowAgain() {
        openServerSetting();
        assertTrue(device.top() instanceof MPIPPortSetting);
        device.type("et_ipport", "127.0.0.1:8099");
        device.type("et_key", "key-1");
        device.type("et_server_ip", "127.0.0.1");
        device.type("et_server_port", "8080");
        device.tap("btnOK");

        assertTrue(device.top() instanceof MPSettingActivity);
        assertEquals("127.0.0.1:8099", MpUtils.getString(device.top(), "serverIpPort"));
        assertEquals("key-1", MpUtils.getString(device.top(), "Apikey"));
        assertEquals("127.0.0.1", MpUtils.getString(device.top(), "serverIp"));
        assertEquals("8080", MpUtils.getString(device.top(), "serverPort"));

        device.tap("rl_setting_ipport");
        assertEquals("127.0.0.1:8099", text("et_ipport"));
        assertEquals("key-1", text("et_key"));
        assertEquals("127.0.0.1", text("et_server_ip"));
        assertEquals("8080", text("et_server_port"));
    }

    @Test
    public void slowTapsLeaveServerRowHidden() throws InterruptedException {
        device.start(Device.intentFor("MPSettingActivity"));
        for (int i = 0; i < 4; i++) {
            device.tap("rl_setting_toolbar");
            Thread.sleep(550); // the listener reads the wall clock
        }
        assertFalse(device.view("rl_setting_ipport").isShown());
    }

    @Test
    public void saveWithAnEmptyFieldToastsItAndStoresNothing() {
        openServerSetting();
        device.newToasts();
        String[][] cases = {
                {"et_server_port", "ip或端口为空"},
                {"et_ipport", "服务器地址为空"},
                {"et_key", "APIKey为空"},
        };
        for (String[] emptied : cases) {
            device.type(emptied[0], "  ");
            device.tap("btnOK");
            assertEquals(List.of(emptied[1]), device.newToasts());
            assertTrue(device.top() instanceof MPIPPortSetting);
            device.type(emptied[0], "1");
        }
        assertNull(MpUtils.getString(device.top(), "serverIp"));
        assertNull(MpUtils.getString(device.top(), "Apikey"));
    }

    @Test
    public void eachCityShowsItsOwnCompanyAndIsTheOnlyOneHighlighted() {
        device.start(Device.intentFor("MPContactUsActivity"));
        String[] buttons = {"btn_beijing", "btn_dongguan", "btn_wuhan", "btn_nanjing", "btn_guangzhou"};
        String[] numbers = {"一", "二", "三", "四", "五"};
        for (int i = 0; i < buttons.length; i++) {
            device.tap(buttons[i]);
            assertEquals("示例企业" + numbers[i], text("tv_company_name"));
            assertEquals("示例地址" + numbers[i], text("tv_company_address"));
            assertTrue(text("tv_company_phone").startsWith("000-0000000" + (i + 1)));
            for (String other : buttons) {
                int background = shadowOf(device.view(other).getBackground()).getCreatedFromResId();
                assertEquals(other, other.equals(buttons[i]) ? R.drawable.mp_btn_bg_press
                        : R.drawable.mp_btn_bg_normal, background);
            }
        }
    }
}
