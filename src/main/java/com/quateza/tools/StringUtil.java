package com.quateza.tools;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quateza.entity.TblBcTransaction;

/**
 * Reads the node's chain records.
 */
public class StringUtil {

	/**
	 * One transaction [trx_id, record] to a TblBcTransaction; a deposit sets isDeposit, toAccount
	 * and amount.
	 */
	public static TblBcTransaction getBlockTrx(String trx) {
		JSONArray trxArray = JSON.parseArray(trx);
		JSONObject record = trxArray.getJSONObject(1);

		TblBcTransaction temp = new TblBcTransaction();
		temp.setTrxId(trxArray.getString(0));
		temp.setBlockNum(record.getLong("block_num"));

		for (Object item : record.getJSONArray("operations")) {
			JSONObject operation = (JSONObject) item;
			if ("withdraw".equals(operation.getString("type"))) {
				temp.setBalanceId(operation.getString("balance_id"));
			} else if ("deposit".equals(operation.getString("type"))) {
				temp.isDeposit = true;
				temp.setToAccount(operation.getString("to_address"));
				temp.setAmount(operation.getString("amount"));
			}
		}
		return temp;
	}

	/**
	 * A balance record's owner address.
	 */
	public static String getBlockchainBalance(String balance) {
		return JSON.parseObject(balance).getString("owner");
	}

}
