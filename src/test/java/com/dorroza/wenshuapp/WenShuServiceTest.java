/*
 * Exercises WenShuService, ServicesTest and NetTask against the stub server's shipped data file.
 * Every request is asynchronous. call() hands the service a receiver that fills a two-slot array,
 * then polls the main looper with waitFor until the first slot is set. content() further asserts
 * that the request succeeded and that the body carries no server error message. The failure cases
 * use call() directly, since they expect one of those to fail.
 */
package com.dorroza.wenshuapp;

import static com.dorroza.wenshuapp.StubServerSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.dorroza.wenshuapp.config.ApplicationSet;
import com.dorroza.wenshuapp.services.BaseJsonService;
import com.dorroza.wenshuapp.services.ServicesTest;
import com.dorroza.wenshuapp.services.WenShuService;
import com.dorroza.wenshuapp.util.net.NetTask;
import com.dorroza.wenshuapp.vo.SearchVO;
import com.dorroza.wenshuapp.vo.SuggestVO;
import com.dorroza.wenshuapp.vo.WSResponseVO;
import com.dorroza.wenshuapp.vo.WenShuDetailOLDVO;
import com.dorroza.wenshuapp.vo.WenShuListVO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Hashtable;
import java.util.List;
import java.util.function.BiConsumer;

import net.dorroza.mobilelib.utils.HTTPResponseStatusInfo;

@RunWith(RobolectricTestRunner.class)
public class WenShuServiceTest {
	/**
	 * These are the document ids the assertions expect in the shipped data file: DOC matches 法律服务
	 * and lists RELATED as its related document.
	 */
	private static final String DOC = "d19a9187-d255-4529-bf39-7b537c7dafd5";
	private static final String RELATED = "5e74db08-3b47-46d2-8f72-0522db986fba";
	private Context mContext;

	@Before
	public void setUp() throws Exception {
		// server() also resets the data file, undoing a serve() done by another test class in this
		// JVM.
		StubServerSupport.server();
		mContext = RuntimeEnvironment.getApplication();
	}

	/** Sends one request on a new service and returns {isSuc, content} once it is back. */
	private String[] call(BiConsumer<WenShuService, BaseJsonService.IBaseReceiver> request) {
		String[] result = new String[2];
		request.accept(new WenShuService(mContext), (isSuc, content) -> {
			// isSuc is kept as text so that null can mean no answer yet.
			result[0] = String.valueOf(isSuc);
			result[1] = content;
		});
		waitFor(() -> result[0] != null);
		return result;
	}

	private String content(BiConsumer<WenShuService, BaseJsonService.IBaseReceiver> request) {
		String[] result = call(request);
		// The body is passed as the failure message, so a failed request shows what came back.
		assertEquals(result[1], "true", result[0]);
		assertEquals("", WSResponseVO.checkError(result[1]));
		return result[1];
	}

	@Test
	public void everyRequestReturnsWhatTheDataHolds() {
		// A SearchVO with only a keyword. As in the search history test, such a keyword becomes a
		// full-text @DocContent clause, which the server matches against both the content and the
		// case name.
		String condition = SearchVO.generateSearch(ApplicationSet.getInstance().getAllSearchVO(), keyword("法律服务"))
				.generateCondition(ApplicationSet.getInstance().getAllSearchVO());
		assertEquals("2", WSResponseVO.parserFirstObject(content((s, r) -> s.GetLawCountData(condition, r)), "TotalCount"));
		List<WenShuListVO> list = WenShuListVO.parserVOs(content(
				(s, r) -> s.GetLawListData(condition, 1, 20, WenShuService.CSTR_DICKEY, "desc", r)));
		assertEquals(1, list.size());
		assertEquals(DOC, list.get(0).getWenshuid());
		assertEquals(RELATED, list.get(0).getRelatewenshus().get(0).getWenshuid());

		WenShuDetailOLDVO old = WenShuDetailOLDVO.parserVO(content((s, r) -> s.GetAllFileInfoByID(DOC, r)));
		assertEquals("(2016)京01民终1024号", old.getCaseno());
		assertEquals("民事案件", old.getCasetypeStr());
		assertTrue(old.getDocContent().startsWith("北京市第一中级人民法院&#xA;民事案件&#xA;"));
		assertEquals(RELATED, WSResponseVO.parserFirstArrayObject(
				content((s, r) -> s.GetRelateFileIDsByDocIDService(DOC, r)), "文书ID"));
		assertEquals(DOC, WenShuListVO.parserVOs(content((s, r) -> s.GetCaseRelationFileIDService(RELATED, r)))
				.get(0).getWenshuid());

		// The server lists 案件名称 matches ahead of other fields, and SuggestVO prints as key:value.
		List<SuggestVO> suggest = SuggestVO.parserVOs(content((s, r) -> s.GetSuggest("律", r)));
		assertEquals("案件名称:北京某律师事务所与某科技有限公司法律服务合同纠纷二审民事判决书", suggest.get(0).toString());
		// The server's click counter lives as long as the server and is shared by all tests. So
		// only the step of one between two calls is checked, not an absolute count.
		int clicks = Integer.parseInt(WSResponseVO.parserFirstObject(
				content((s, r) -> s.GetFileClickCount(RELATED, r)), "TotalCount"));
		assertEquals(String.valueOf(clicks + 1), WSResponseVO.parserFirstObject(
				content((s, r) -> s.GetFileClickCount(RELATED, r)), "TotalCount"));
	}

	private static SearchVO keyword(String text) {
		SearchVO svo = new SearchVO();
		svo.setSvalue(text);
		return svo;
	}

	@Test
	public void servicesTestLogsEachOutcome() {
		// Each check sends its own request and logs under the tag ServicesTest when its answer
		// arrives. Seven entries mean all came back, and none may report 失败.
		ServicesTest checks = new ServicesTest(mContext);
		checks.TestGetAddCountAndTotalAndPVCount();
		checks.TestGetSuggest();
		checks.TestGetLawListData();
		checks.TestGetLawCountData();
		checks.TestGetAllFileInfoByID();
		checks.TestGetCaseRelationFileIDService();
		checks.TestGetFileClickCount();
		waitFor(() -> ShadowLog.getLogsForTag("ServicesTest").size() == 7);
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ServicesTest")) {
			assertFalse(item.msg, item.msg.contains("失败"));
		}
	}

	@Test
	public void failuresComeBackAsMessages() {
		// An unknown id still gets HTTP 200 with an ESM object body, so the request counts as a
		// success and only checkError reveals the error.
		String[] unknown = call((s, r) -> s.GetAllFileInfoByIDNew("no-such-id", r));
		assertEquals("true", unknown[0]);
		assertEquals("服务端处理出错：{\"ESM\":\"文书不存在:no-such-id\"}", WSResponseVO.checkError(unknown[1]));

		String[] status = new String[2];
		// The stub server answers an unknown command with 404, which NetTask reports as a failure
		// carrying the status text.
		new NetTask(mContext, "Missing", new Hashtable<String, String>(), (isSuc, content) -> {
			status[0] = String.valueOf(isSuc);
			status[1] = content;
		}).execute(mContext.getString(R.string.ws_url_rest) + "Missing");
		waitFor(() -> status[0] != null);
		assertEquals("false", status[0]);
		assertEquals("404 请求的服务不存在", status[1]);
		HTTPResponseStatusInfo info = HTTPResponseStatusInfo.getHTTPResponseStatus(mContext, 503);
		assertEquals("Service Unavailable", info.getDesc());
		assertEquals("服务不可用", info.getDesccn());
		assertEquals("", HTTPResponseStatusInfo.getHTTPResponseStatus(mContext, 299).getHint());

		// With no active network the service reports failure with 当前无可用网络 instead of a server
		// answer.
		shadowOf((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		String[] offline = call((s, r) -> s.GetAddCountAndTotalAndPVCount(r));
		assertEquals("false", offline[0]);
		assertEquals("当前无可用网络", offline[1]);
	}
}
