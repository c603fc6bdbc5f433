package com.sylarix.mobile.publicsentiment.request;

import com.google.gson.reflect.TypeToken;
import com.sylarix.mobile.publicsentiment.TestSupport;
import com.sylarix.mobile.publicsentiment.adapter.BrowseFilterAdapter.IFilterItem;
import com.sylarix.mobile.publicsentiment.model.BaseResp;
import com.sylarix.mobile.publicsentiment.model.LoginResult;
import com.sylarix.mobile.publicsentiment.utils.UserUtil;
import com.sylarix.mobile.publicsentiment.utils.YQUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the login jobs (2, 4) rest on: stored login state, filter lists, responses. */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {

    private static LoginResult result(String identity, String... compids) {
        LoginResult result = new LoginResult();
        result.identity = identity;
        result.token = "t-" + identity;
        result.subcomp = new ArrayList<>();
        for (String compid : compids) {
            LoginResult.CorpItem item = new LoginResult.CorpItem();
            item.compid = compid;
            result.subcomp.add(item);
        }
        return result;
    }

    private static String names(List<? extends IFilterItem> items) {
        StringBuilder out = new StringBuilder();
        for (IFilterItem item : items) {
            out.append(item.getName()).append(',');
        }
        return out.toString();
    }

    @Test
    public void userUtilLoginState() {
        assertFalse(UserUtil.isUserLogin());
        UserUtil.saveUserInfo("user", "pw", false, result(UserUtil.IDENTITY_USER, "103"));
        assertFalse(UserUtil.isUserLogin());
        assertEquals("103", UserUtil.getUserSetCompid());

        UserUtil.saveUserInfo("analyst", "pw", true, result(UserUtil.IDENTITY_ANALYSTS, "101", "102"));
        assertTrue(UserUtil.isUserLogin());
        assertEquals("", UserUtil.getUserSetCompid());
        UserUtil.saveUserSetCompid("102");
        assertEquals("102", UserUtil.getUserSetCompid());
        assertEquals(2, YQUtils.getCorpItems().size());

        UserUtil.exitUser();
        assertFalse(UserUtil.isUserLogin());
        assertEquals("analyst", UserUtil.getUserName());
        assertTrue(UserUtil.isSave());
        assertEquals("", UserUtil.getUserToken());
        assertEquals("", UserUtil.getUserSetCompid());
    }

    @Test
    public void yqUtilsFilterListsAndCorpSelect() {
        assertEquals("全部,", names(YQUtils.getMediaItems()));
        assertEquals("全部,", names(YQUtils.getSenmentItems()));
        assertTrue(YQUtils.getDateItems().isEmpty());

        LoginResult result = result(UserUtil.IDENTITY_VIP, "102", "101");
        LoginResult.MediaItem media = new LoginResult.MediaItem();
        media.name = "新闻";
        media.value = 1;
        result.media = Arrays.asList(media);
        LoginResult.DateItem date = new LoginResult.DateItem();
        date.name = "今天";
        date.value = "1d";
        result.date = Arrays.asList(date);
        UserUtil.saveUserInfo("vip", "pw", true, result);
        assertEquals("全部,新闻,", names(YQUtils.getMediaItems()));
        assertEquals("全部,", names(YQUtils.getSenmentItems()));
        assertEquals("1d", YQUtils.getDateItems().get(0).getType());
        assertEquals("102", UserUtil.getUserSetCompid());

        assertFalse(YQUtils.needShowCorpSelect(null));
        assertFalse(YQUtils.needShowCorpSelect(result));
        assertFalse(YQUtils.needShowCorpSelect(result(UserUtil.IDENTITY_ANALYSTS, "101")));
        assertTrue(YQUtils.needShowCorpSelect(result(UserUtil.IDENTITY_ANALYSTS, "101", "102")));
        LoginResult none = result(UserUtil.IDENTITY_ANALYSTS);
        none.subcomp = null;
        assertFalse(YQUtils.needShowCorpSelect(none));
    }

    @Test
    public void baseRespAndAdapter() throws Exception {
        TestSupport.agree();
        assertFalse(BaseResp.isValid(null));
        BaseResp<LoginResult> resp = new BaseResp<>();
        resp.errno = "0";
        assertFalse(BaseResp.isValid(resp));
        resp.result = new LoginResult();
        assertTrue(BaseResp.isValid(resp));
        resp.errno = "1001";
        assertFalse(BaseResp.isValid(resp));

        // 与应用的请求同一转换器(APIManager的GSON及其BaseResp解析)
        retrofit2.Converter<ResponseBody, ?> converter = APIManager.YQ_RETROFIT.responseBodyConverter(
                new TypeToken<BaseResp<LoginResult>>() {
                }.getType(), new Annotation[0]);
        MediaType json = MediaType.parse("application/json");
        BaseResp<?> ok = (BaseResp<?>) converter.convert(ResponseBody.create(json,
                "{\"errno\":\"0\",\"errmsg\":\"\",\"result\":{\"token\":\"abc\",\"identity\":\"vip\"}}"));
        assertTrue(BaseResp.isValid(ok));
        assertEquals("abc", ((LoginResult) ok.result).token);
        BaseResp<?> error = (BaseResp<?>) converter.convert(ResponseBody.create(json,
                "{\"errno\":\"1001\",\"errmsg\":\"用户名或密码错误\",\"result\":[]}"));
        assertFalse(BaseResp.isValid(error));
        assertEquals("1001", error.errno);
        assertEquals("用户名或密码错误", error.errmsg);
        assertNull(error.result);
    }
}
