/*
 * Turns the raw reply strings from LightWalletNative and WalletPacking into Java values: longs,
 * booleans, or the extracted result or error text. Replies are parsed with fastjson, and several
 * methods first test the raw text for the fragment ,"result":null} to detect a missing result
 * before parsing. Building and broadcasting a transaction are separate calls, so callers pass the
 * string returned by a buildTx method to the matching submit method.
 */
package com.quateza.api;

import com.alibaba.fastjson.JSONObject;

public class LightWalletPacking {

	public static long queryHighestBlock() {
		JSONObject returnObject = JSONObject.parseObject(WalletPacking.getBlockCount());
		// Long.parseLong throws NumberFormatException when result is absent (null) or is not a
		// whole number.
		return Long.parseLong(returnObject.getString("result"));
	}

	public static boolean queryAccountName(String accountName) {
		// Works on the raw text: a reply ending in ,"result":null} yields false, and any other
		// text counts as an existing account.
		return !LightWalletNative.blockchain_get_account(accountName).contains(",\"result\":null}");
	}

	public static String buildTxAccountName(String name, String owner_key, String fee, String paying_account) {

		String res = LightWalletNative.build_register_account_request(name, owner_key, fee, paying_account);

		JSONObject returnObject = JSONObject.parseObject(res);

		String result = returnObject.getString("result");

		String error = returnObject.getString("error");

		// When result is missing, the error text is returned instead, so callers get one string
		// either way; if both keys are absent the return is null.
		if (result == null) {
			return error;
		} else {
			return result;
		}
	}

	public static String buildTxTransferBalance(String amount_to_transfer, String transaction_fee,
			String asset_symbol, String from_account_name, String to_address, String memo_message, String strategy) {
		String res = LightWalletNative.build_transfer_to_address_request(amount_to_transfer, transaction_fee,
				asset_symbol, from_account_name, to_address, memo_message, strategy);
		
		JSONObject returnObject = JSONObject.parseObject(res);
		
		String result = returnObject.getString("result");

		String error = returnObject.getString("error");

		if (result == null) {
			return error;
		} else {
			return result;
		}
	}

	public static boolean submitTxAccountName(String txAccountInfo) {
		String res = LightWalletNative.blockchain_broadcast_transaction(txAccountInfo);
		JSONObject returnObject = JSONObject.parseObject(res);
		String error = returnObject.getString("error");
		// Success means only that the reply has no non-null error key; the result itself is not
		// inspected.
		if (error != null) {
			return false;
		} else {
			return true;
		}
	}

	public static boolean submitTxTransferBalance(String txTransferBalanceInfo) {
		String res = LightWalletNative.blockchain_broadcast_transaction(txTransferBalanceInfo);
		JSONObject returnObject = JSONObject.parseObject(res);
		String error = returnObject.getString("error");
		if (error != null) {
			return false;
		} else {
			return true;
		}
	}

	public static String queryAddressName(String address) {
		String resule = LightWalletNative.blockchain_get_account(address);
		System.out.println(resule);
		if (resule.contains(",\"result\":null}")) {
			return "";
		}

		JSONObject returnObject = JSONObject.parseObject(resule);

		String temp = returnObject.getString("result");
		System.out.println(temp);

		// getString returns the result object as JSON text, so it is parsed a second time to read
		// its name field.
		JSONObject nameObj = JSONObject.parseObject(temp);

		return nameObj.getString("name");
	}

	public static String queryAddressAllTx(String address) {
		String resule = LightWalletNative.blockchain_list_address_transactions(address);
		if (resule.contains(",\"result\":null}")) {
			return "";
		}
		JSONObject returnObject = JSONObject.parseObject(resule);
		String result = returnObject.getString("result");

		// This second check covers replies whose result is null but whose raw text does not match
		// the fragment tested above.
		if (result == null) {
			return "";
		} else {
			return result;
		}
	}

	public static String queryTranscationDetail(String transactionId) throws Exception {
		return WalletPacking.getTransactionsMoreInfo(transactionId);
	}

}
