package com.elderix.sdk.contract;

import com.elderix.sdk.download.DownloadTask;

import java.io.File;
import java.io.IOException;

/**
 * 快取驗證介面
 */
public interface FileDownloadHandler {

	/**
	 * 驗證快取檔案是否有效
	 *
	 * @param flightAsset 素材資料（包含預期 MD5）
	 * @return MD5 檢查通過時 true，否則 false
	 */
	boolean isValid(DownloadTask flightAsset);

	/**
	 * 檢查快取檔案，MD5 不符時清空檔案
	 *
	 * @param fm             檔案物件
	 * @param flightAsset    素材資料
	 * @param serverFileSize 檔案大小
	 * @return 快取完整時 true，否則 false
	 * @throws IOException 當檔案操作失敗時抛出
	 */
	boolean resetIfStale(File fm, DownloadTask flightAsset, long serverFileSize) throws IOException;

	/**
	 * 等待快取檔案驗證通過（有限時間）
	 *
	 * @param flightAsset 素材資料
	 * @throws InterruptedException 當執行緒中斷時抛出
	 */
	void awaitValid(DownloadTask flightAsset) throws InterruptedException;
}
