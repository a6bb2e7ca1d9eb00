/*
 * Thin wrappers that each pack their arguments into an ordered parameter list and pass it, with a
 * fixed method name, to Client.send, returning the reply string unparsed. The list order follows
 * the argument order, so each value's position is what the remote method receives;
 * LightWalletPacking parses these replies.
 */
package com.quateza.api;

import com.quateza.core.Client;

import java.util.ArrayList;
import java.util.List;

public class LightWalletNative {

	public static String blockchain_get_account(String account) {
		List<Object> params = new ArrayList<Object>();

		params.add(account);

		return Client.send("blockchain_get_account", params);
	}

	/**
	 * The seven values are added in exactly the signature order; reordering the add calls changes
	 * which field the remote method reads each value as.
	 */
	public static String build_transfer_to_address_request(String amount_to_transfer, String transaction_fee,
			String asset_symbol, String from_account_name, String to_address, String memo_message, String strategy) {
		List<Object> params = new ArrayList<Object>();

		params.add(amount_to_transfer);
		params.add(transaction_fee);
		params.add(asset_symbol);
		params.add(from_account_name);
		params.add(to_address);
		params.add(memo_message);
		params.add(strategy);

		return Client.send("build_transfer_to_address_request", params);
	}

	public static String build_register_account_request(String name, String owner_key, String fee,
			String paying_account) {
		List<Object> params = new ArrayList<Object>();

		params.add(name);
		params.add(owner_key);
		params.add(fee);
		params.add(paying_account);

		return Client.send("build_register_account_request", params);
	}

	public static String blockchain_broadcast_transaction(String trx) {
		List<Object> params = new ArrayList<Object>();

		params.add(trx);

		return Client.send("blockchain_broadcast_transaction", params);
	}

	public static String blockchain_list_address_transactions(String address) {
		List<Object> params = new ArrayList<Object>();

		params.add(address);

		return Client.send("blockchain_list_address_transactions", params);
	}

	/**
	 * The transaction goes first and the private key second, as two separate parameters.
	 */
	public static String sign_user_transaction(String trx, String privateKey) {

		List<Object> params = new ArrayList<Object>();

		params.add(trx);

		params.add(privateKey);

		return Client.send("sign_user_transaction", params);
	}

}
