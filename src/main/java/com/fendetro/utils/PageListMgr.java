package com.fendetro.utils;

import android.os.Bundle;

import com.fendetro.MainApplication;

/**
 * Tracks paging state for a list that is loaded from a server one page at a time.
 */
public class PageListMgr {

	/**
	 * This flag is used while paging (getting more data from server).
	 */
	private boolean mPageHasMoreRecords = false;
	/**
	 * Total record count. Used to calculate whether more pages are to be
	 * loaded
	 */
	private int mPageRecordCount = 0;
	/**
	 * Index of the last loaded page
	 */
	private int mPageIndex = -1;

	/**
	 * Size of the page
	 */
	private int mPageSize = 20;

	/**
	 * Flag to check whether page is loading or not
	 */
	private boolean bIsLoading = false;

	/**
	 * Record seq no of last page
	 */
	int mPageSeqNo = 0;

	public PageListMgr() {
		resetListMgr();
	}

	/**
	 * Reset all paging values to their initial state
	 */
	public void resetListMgr() {
		bIsLoading = false;
		mPageHasMoreRecords = false;
		mPageRecordCount = 0;
		mPageIndex = -1;
		mPageSeqNo = 0;
		mPageSize = 20;
	}

	/**
	 * Check if more pages are to be loaded or not
	 */
	public boolean ismPageHasMoreRecords() {
		// There are more pages when the server flag is set, or when loaded records fall short of
		// the total. With index 1 and size 20, 40 are loaded, and a total of 45 gives true. Index
		// -1 counts 0 loaded. A negative page size gives false unless the flag is set.
		boolean bRes = false;
		if (!mPageHasMoreRecords) {
			if (mPageSize < 0) {
				bRes = false;
			} else {
				int curRecCount = ((mPageIndex + 1) * mPageSize);
				if (curRecCount < mPageRecordCount)
					bRes = true;
			}
		} else {
			bRes = true;
		}
		return bRes;
	}

	public void setmPageHasMoreRecords(boolean mPageHasMoreRecords) {
		this.mPageHasMoreRecords = mPageHasMoreRecords;
	}

	/**
	 * Get the more pages flag
	 */
	public boolean getmPageHasMoreRecords() {
		return mPageHasMoreRecords;
	}

	public int getmPageRecordCount() {
		return mPageRecordCount;
	}

	public void setmPageRecordCount(int mPageRecordCount) {
		this.mPageRecordCount = mPageRecordCount;
	}

	public void setmPageIndex(int mPageIndex) {
		this.mPageIndex = mPageIndex;
	}

	public int getmPageIndex() {
		return mPageIndex;
	}

	/**
	 * Store the page details
	 * 
	 * @param resultData
	 */
	public void setmPageProperties(Bundle resultData) {
		// Bundle keys that are absent read as false or 0, so a partial bundle resets those values.
		// This also clears the loading flag.
		setmPageHasMoreRecords(resultData.getBoolean("PAGE_RECORDS_MORE"));
		setmPageIndex(resultData.getInt("PAGE_RECORDS_INDEX"));
		setmPageRecordCount(resultData.getInt("PAGE_RECORDS_CNT"));
		setmPageSeqNo(resultData.getInt("PAGE_RECORDS_SEQ_NO"));
		setLoading(false);
	}

	/**
	 * get the loading status
	 */
	public boolean isLoading() {
		return bIsLoading;
	}

	/**
	 * Set the loading status
	 * 
	 * @param isLoading
	 */

	public void setLoading(boolean isLoading) {
		bIsLoading = isLoading;
	}

	/**
	 * Page Size Get
	 */
	public int getmPageSize() {
		return mPageSize;
	}

	/**
	 * Page Size Set
	 * 
	 * @param pageSize
	 */
	public void setmPageSize(int pageSize) {
		this.mPageSize = pageSize;
	}

	/**
	 * Get the record seq no
	 */
	public int getmPageSeqNo() {
		return mPageSeqNo;
	}

	/**
	 * Set the record seq no
	 * 
	 * @param mPageSeqNo
	 */
	public void setmPageSeqNo(int mPageSeqNo) {
		this.mPageSeqNo = mPageSeqNo;
	}

	/**
	 * Null or empty text leaves the value unchanged. Non-numeric text throws
	 * NumberFormatException.
	 */
	public void setmPageSeqNo(String strValue) {
		if (strValue != null && (strValue.length() > 0)) {
			this.mPageSeqNo = Integer.parseInt(strValue);
		}
	}

	/**
	 * Only "0" means no more records. Any other non-empty text, even "false", sets the flag.
	 */
	public void setmPageHasMoreRecords(String strMore) {
		if (strMore != null && (strMore.length() > 0)) {
			if (strMore.equals("0")) {
				this.mPageHasMoreRecords = false;
			} else {
				this.mPageHasMoreRecords = true;
			}
		}
	}

	public void setmPageRecordCount(String strValue) {
		if (MainApplication.isStringNotNull(strValue) && (strValue.length() > 0)) {
			this.mPageRecordCount = Integer.parseInt(strValue);
		}
	}

	public void SendToLogger(String strSource) {
		MainApplication.trace("####", strSource + "####");
		MainApplication.trace("REC-IDX:", "" + getmPageIndex());
		MainApplication.trace("REC-CNT:", "" + getmPageRecordCount());
		MainApplication.trace("SEQ-NUM:", "" + getmPageSeqNo());
		// Logs the derived result, not just the stored flag.
		if (ismPageHasMoreRecords())
			MainApplication.trace("REC-MORE:", "TRUE");
		else
			MainApplication.trace("REC-MORE:", "FALSE");

	}
}
