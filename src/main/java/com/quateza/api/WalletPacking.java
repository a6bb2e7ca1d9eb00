/*
 * Higher-level wallet and chain operations over WalletNative: some simply forward a call, while
 * others chain several calls or merge replies into TblBcTransaction records serialized as JSON.
 * Operations that change a wallet first open the named wallet and, where needed, unlock it, before
 * the account or transfer call. The transaction-detail methods read the transaction and, for
 * deposits, look up the source balance and the block timestamp with further requests, so one call
 * here can cost several round trips.
 */
package com.quateza.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quateza.entity.TblBcTransaction;
import com.quateza.sdkExceptions.NullTransactionException;
import com.quateza.tools.DateUtil;
import com.quateza.tools.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class WalletPacking {

	public static String getAccountPublicAddress(String walletName, String accountName) {
		// The reply to open_wallet is ignored; a failed open shows up only in the reply to the
		// address query that follows.
		WalletNative.open_wallet(walletName);
		return WalletNative.wallet_get_account_public_address(accountName);

	}

	public static String selectBalancesByAddress(String address) {
		return WalletNative.blockchain_list_address_balances(address);
	}

	public static String createWallet(String wallet_name, String wallet_password) {
		return WalletNative.wallet_create(wallet_name, wallet_password);
	}

	public static String createAccount(String walletName, String walletPassword, String newAccountName) {
		WalletNative.open_wallet(walletName);
		// Open and then unlock must run before the account is created; neither reply is checked.
		WalletNative.unlock_wallte(walletPassword);
		return WalletNative.wallet_account_create(newAccountName);
	}

	public static String transferToAddress(String walletName, String walletPassword, String value, String coinType,
			String fromAccountName, String toAddress) {
		WalletNative.open_wallet(walletName);
		WalletNative.unlock_wallte(walletPassword);
		return WalletNative.wallet_transfer_to_address(value, coinType, fromAccountName, toAddress);
	}

	public static String getBlockTransactionsList(String blockNumber) {
		return WalletNative.blockchain_get_block_transactions(blockNumber);
	}

	public static String getBlockInfo(String blockNumber) {
		return WalletNative.blockchain_get_block(blockNumber);
	}

	public static String getTransactionsInfo(String transactionId) {
		return WalletNative.blockchain_get_transaction(transactionId);
	}

	public static String getTransactionsMoreInfo(String transactionId) throws Exception {
		JSONObject returnObject = JSONObject.parseObject(WalletNative.blockchain_get_transaction(transactionId));

		String result = returnObject.getString("result");

		// A reply with no result, or with a null result, ends in NullTransactionException instead
		// of an empty object.
		if (result == null) {
			throw new NullTransactionException("transaction not nonentity");
		} else {
			TblBcTransaction temp = StringUtil.getBlockTrx(result);

			// Only deposits get the extra lookups: the source account from the balance record and,
			// when a block number is known, the block time.
			if (temp.isDeposit) {
				// get fromaddresslist
				String fromAddress = WalletNative.blockchain_get_balance(temp.getBalanceId());

				String fromAddressResult = JSONObject.parseObject(fromAddress).getString("result");

				if (temp.getBlockNum() != null) {
					// get tx time
					String blockInfo = JSONObject.parseObject(getBlockInfo(temp.getBlockNum().toString()))
							.getString("result");

					String blockTime = JSONObject.parseObject(blockInfo).getString("timestamp");
					// The node's timestamp has a T between the date and the time; replacing the T
					// with a space lets the yyyy-MM-dd HH:mm:ss pattern parse it.
					temp.setTrxTime(DateUtil.parseDate(blockTime.replace("T", " "), "yyyy-MM-dd HH:mm:ss"));

				}
				temp.setFromAccount(StringUtil.getBlockchainBalance(fromAddressResult));
			}
			return JSON.toJSONString(temp);

		}
	}

	public static String getAddressByBalanceId(String balanceId) {
		return WalletNative.blockchain_get_balance(balanceId);
	}

	public static String getBlockTransactionsListInfo(String blockNumber) {

		// get tx time
		String blockInfo = JSONObject.parseObject(getBlockInfo(blockNumber)).getString("result");

		String blockTime = JSONObject.parseObject(blockInfo).getString("timestamp");

		JSONObject returnObject = JSONObject.parseObject(getBlockTransactionsList(blockNumber));
		String result = returnObject.getString("result");

		List<TblBcTransaction> tblList = new ArrayList<TblBcTransaction>();

		JSONArray trxArray = JSON.parseArray(result);

		for (Object trx : trxArray) {

			TblBcTransaction temp = StringUtil.getBlockTrx(trx.toString());

			// Entries that are not deposits are dropped, so the returned JSON array can be shorter
			// than the block's transaction list, or empty.
			if (temp.isDeposit) {

				// get fromaddresslist
				String fromAddress = WalletNative.blockchain_get_balance(temp.getBalanceId());
				String fromAddressResult = JSONObject.parseObject(fromAddress).getString("result");

				temp.setFromAccount(StringUtil.getBlockchainBalance(fromAddressResult));

				temp.setTrxTime(DateUtil.parseDate(blockTime.replace("T", " "), "yyyy-MM-dd HH:mm:ss"));

				tblList.add(temp);
			}

		}

		return JSON.toJSONString(tblList);
	}

	public static String getBlockCount() {
		return WalletNative.blockchain_get_block_count();
	}

	public static boolean checkAddressValidity(String address) {
		String res = WalletNative.validate_address(address);

		System.out.println(res);
		
		JSONObject returnObject = JSONObject.parseObject(res);

		String temp = returnObject.getString("result");

		JSONObject nameObj = JSONObject.parseObject(temp);

		// Boolean.parseBoolean is true only for the text true in any letter case; a missing
		// isvalid gives null and therefore false.
		if (Boolean.parseBoolean(nameObj.getString("isvalid"))) {
			return true;
		} else {
			return false;
		}
	}

}
