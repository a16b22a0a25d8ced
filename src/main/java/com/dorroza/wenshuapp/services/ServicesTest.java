/*
 * Manual checks for WenShuService. Each method creates a fresh service bound to the stored context
 * and calls one remote operation with fixed inputs. It then logs the returned content through L,
 * at debug level on success and at error level on failure. Results arrive through the
 * IBaseReceiver callback, so each method returns before anything is logged. No network or a
 * missing command name also shows up as a logged failure. Nothing is asserted, so the log is the
 * only output.
 */
package com.dorroza.wenshuapp.services;

import android.content.Context;

import com.dorroza.wenshuapp.config.ApplicationSet;
import com.dorroza.wenshuapp.util.L;
import com.dorroza.wenshuapp.vo.SearchVO;

public class ServicesTest {
	private static final String TAG = ServicesTest.class.getSimpleName();
	private Context mContext;

	public ServicesTest(Context context) {
		mContext = context;
	}

	/**
	 * 测试--GetAddCountAndTotalAndPVCount 
	 */
	public void TestGetAddCountAndTotalAndPVCount() {
		// A new service per test keeps parameters left by other tests out of this request, since
		// the service never clears its table.
		WenShuService alService = new WenShuService(mContext);

		alService.GetAddCountAndTotalAndPVCount(new BaseJsonService.IBaseReceiver() {

			@Override
			public void receiveCompleted(boolean isSuc, String content) {

				// When isSuc is false, content holds the error message, such as the no-network
				// text, not server data.
				if (isSuc) {
					L.d(TAG, "文书数量：" + content);
				} else {
					L.e(TAG, "获取文书数量失败：" + content);
				}
			}

		});

	}
	/**
	 * 测试--GetSuggest
	 */
	public void TestGetSuggest() {
		WenShuService alService = new WenShuService(mContext);
		// The single character is sent as the one suggestion parameter.
		String key = "律";
		alService.GetSuggest(key,new BaseJsonService.IBaseReceiver() {

			@Override
			public void receiveCompleted(boolean isSuc, String content) {

				if (isSuc) {
					L.d(TAG, "关键词推荐：" + content);
				} else {
					L.e(TAG, "获取关键词推荐失败：" + content);
				}
			}

		});
		
	}

	public void TestGetLawListData() {
		WenShuService alService = new WenShuService(mContext);

		SearchVO sVO = new SearchVO();
		sVO.setSvalue("政");
		
		// The condition comes from a SearchVO holding only the search value "政" plus the list from
		// ApplicationSet; its format is decided entirely by generateCondition.
		String condition = sVO.generateCondition(ApplicationSet.getInstance().getAllSearchVO());
		
		// These go out as the strings "10" and "5".
		int skip = 10;
		int limit = 5;

		// Uses the service's static defaults for the last two arguments, so reassigning those
		// fields elsewhere changes this request too.
		alService.GetLawListData(condition,skip,limit,WenShuService.CSTR_DICKEY,WenShuService.CSTR_DIVAL,new BaseJsonService.IBaseReceiver() {

			@Override
			public void receiveCompleted(boolean isSuc, String content) {

				if (isSuc) {
					L.d(TAG, "文书数据信息列表："  + content );
				} else {
					L.e(TAG, "获取文书数据信息列表失败：" + content);
				}
			}

		});
		
	}
	public void TestGetLawCountData() {
		WenShuService alService = new WenShuService(mContext);

		SearchVO sVO = new SearchVO();
		sVO.setSvalue("政");
		
		// Built the same way as in the list test, so both tests send the same condition text.
		String condition = sVO.generateCondition(ApplicationSet.getInstance().getAllSearchVO());
		

		alService.GetLawCountData(condition,new BaseJsonService.IBaseReceiver() {

			@Override
			public void receiveCompleted(boolean isSuc, String content) {

				if (isSuc) {
					L.d(TAG, "文书数据信息列表数量："  + content );
				} else {
					L.e(TAG, "获取文书数据信息列表数量失败：" + content);
				}
			}

		});
		
	}
	/**
	 * 测试--GetAllFileInfoByID
	 */
	public void TestGetAllFileInfoByID() {
		WenShuService alService = new WenShuService(mContext);
		// Fixed document ID, sent as the only parameter.
		String key = "d19a9187-d255-4529-bf39-7b537c7dafd5";
		alService.GetAllFileInfoByID(key,new BaseJsonService.IBaseReceiver() {

			@Override
			public void receiveCompleted(boolean isSuc, String content) {

				if (isSuc) {
					L.d(TAG, "获取文书详细内容："  + content );
				} else {
					L.e(TAG, "获取文书详细内容失败：" + content);
				}
			}

		});
		
	}
	/**
	 * 测试--GetCaseRelationFileIDService
	 */
	public void TestGetCaseRelationFileIDService() {
		WenShuService alService = new WenShuService(mContext);
		String key = "5e74db08-3b47-46d2-8f72-0522db986fba";
		// Fixed ID passed as docID to the case-relation call.
		alService.GetCaseRelationFileIDService(key,new BaseJsonService.IBaseReceiver() {

			@Override
			public void receiveCompleted(boolean isSuc, String content) {

				if (isSuc) {
					L.d(TAG, "获取关联文书："  + content );
				} else {
					L.e(TAG, "获取关联文书失败：" + content);
				}
			}

		});
		
	}
	
	/**
	 * 测试--GetFileClickCount
	 */
	public void TestGetFileClickCount() {
		WenShuService alService = new WenShuService(mContext);
		String key = "d19a9187-d255-4529-bf39-7b537c7dafd5";
		// Same ID as the detail test, here used to request the view count.
		alService.GetFileClickCount(key,new BaseJsonService.IBaseReceiver() {

			@Override
			public void receiveCompleted(boolean isSuc, String content) {

				if (isSuc) {
					L.d(TAG, "获取文书查看次数："  + content );
				} else {
					L.e(TAG, "获取文书查看次数失败：" + content);
				}
			}

		});
		
	}

}
