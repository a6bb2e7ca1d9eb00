/*
 * Tests WalletPacking's node-side calls (wallets, accounts, transfers, balances, raw block and
 * transaction reads, transaction detail) plus WalletInfoParseUtil's parsing of those replies.
 * Several checks lean on the fixture chain: block 1 holds a deposit of 100 from ALYR to ALYR5 and
 * block 2 one to ALYR6. Helpers parse replies and compare balances and deposits.
 */
package com.quateza;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quateza.api.LightWalletNative;
import com.quateza.api.LightWalletPacking;
import com.quateza.api.WalletPacking;
import com.quateza.entity.TblBcTransaction;
import com.quateza.sdkExceptions.NullTransactionException;
import com.quateza.tools.WalletInfoParseUtil;
import org.junit.jupiter.api.Test;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import static org.junit.jupiter.api.Assertions.*;

class WalletTest extends NodeTest {
	/**
	 * Receiving address of the deposit in block 2.
	 */
	static final String ALYR6 = "0x9e4b6d8f0a2c4e6a8c0e2b4d6f8a1c3e5b7d9f1c";

	static JSONObject reply(String reply) {
		return JSON.parseObject(reply);
	}

	/**
	 * Id of the first transaction in block 1, the deposit to ALYR5.
	 */
	static String firstTrxId() {
		return reply(WalletPacking.getBlockInfo("1")).getJSONObject("result").getJSONArray("transaction_ids")
				.getString(0);
	}

	@Test
	void createWalletListsItOnce() {
		WalletPacking.createWallet("alpha", "pw");
		// Creating an existing wallet again, even with another password, still lists it once.
		JSONArray wallets = reply(WalletPacking.createWallet("alpha", "other")).getJSONArray("result");
		assertEquals(1, Collections.frequency(wallets, "alpha"));
	}

	@Test
	void createAccountAnswersItsAddressAndNeedsThePassword() {
		WalletPacking.createWallet("beta", "pw");
		String address = reply(WalletPacking.createAccount("beta", "pw", "main")).getString("result");
		assertTrue(address.matches("0x[0-9a-f]{40}"));
		assertEquals(address, reply(WalletPacking.getAccountPublicAddress("beta", "main")).getString("result"));

		// A wrong password gives an error, so the second account is never made and its address
		// lookup errors too.
		assertNotNull(reply(WalletPacking.createAccount("beta", "wrong", "second")).get("error"));
		assertNotNull(reply(WalletPacking.getAccountPublicAddress("beta", "second")).get("error"));
	}

	@Test
	void transferMovesBothBalancesByTheAmount() {
		WalletPacking.createWallet("gamma", "pw");
		String sender = reply(WalletPacking.createAccount("gamma", "pw", "main")).getString("result");
		// Funded with 10 and sending 4, the sender must hold 6 and the receiver 4; the transfer's
		// result equals the stored transaction.
		pay("alyr5", sender, "10");
		JSONArray trx = reply(WalletPacking.transferToAddress("gamma", "pw", "4", "TFC", "main", RECEIVER))
				.getJSONArray("result");
		assertEquals(trx, reply(WalletPacking.getTransactionsInfo(trx.getString(0))).getJSONArray("result"));
		assertAmount("6", sender);
		assertAmount("4", RECEIVER);
	}

	static void assertAmount(String expected, String address) {
		BigDecimal amount = reply(WalletPacking.selectBalancesByAddress(address)).getJSONArray("result")
				.getJSONObject(0).getBigDecimal("amount");
		// compareTo ignores scale, so "6" matches an amount such as 6.00000.
		assertEquals(0, new BigDecimal(expected).compareTo(amount), amount + " at " + address);
	}

	@Test
	void balancesOfAnAddress() {
		assertAmount("9799", ALYR);
	}

	@Test
	void rawChainReads() {
		// The fixture chain has at least two blocks.
		assertTrue(reply(WalletPacking.getBlockCount()).getLongValue("result") >= 2);
		String trxId = firstTrxId();
		JSONArray trx = reply(WalletPacking.getBlockTransactionsList("1")).getJSONArray("result").getJSONArray(0);
		assertEquals(trxId, trx.getString(0));
		assertEquals(trx, reply(WalletPacking.getTransactionsInfo(trxId)).getJSONArray("result"));
		// The first operation is the withdraw, and its balance belongs to ALYR.
		String balanceId = trx.getJSONObject(1).getJSONArray("operations").getJSONObject(0).getString("balance_id");
		assertEquals(ALYR, reply(WalletPacking.getAddressByBalanceId(balanceId)).getJSONObject("result").getString("owner"));
	}

	@Test
	void transactionDetailNamesSenderAndBlockTime() throws Exception {
		JSONObject detail = JSON.parseObject(WalletPacking.getTransactionsMoreInfo(firstTrxId()));
		assertDeposit(detail, ALYR5, "1");
		// An id with no transaction throws NullTransactionException with that exact message.
		NullTransactionException e = assertThrows(NullTransactionException.class,
				() -> WalletPacking.getTransactionsMoreInfo("0123"));
		assertEquals("transaction not nonentity", e.getRetMsg());
	}

	/**
	 * The detail must name ALYR as sender and carry 100, and trxTime in milliseconds must equal
	 * the block timestamp read as UTC.
	 */
	static void assertDeposit(JSONObject deposit, String toAddress, String blockNumber) throws Exception {
		assertEquals(ALYR, deposit.getString("fromAccount"));
		assertEquals(toAddress, deposit.getString("toAccount"));
		assertEquals("100", deposit.getString("amount"));
		SimpleDateFormat blockTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		blockTime.setTimeZone(TimeZone.getTimeZone("UTC"));
		String timestamp = reply(WalletPacking.getBlockInfo(blockNumber)).getJSONObject("result").getString("timestamp");
		assertEquals(blockTime.parse(timestamp).getTime(), deposit.getLongValue("trxTime"));
	}

	@Test
	void blockDepositsLeaveRegistrationsOut() throws Exception {
		// Block 2 yields one deposit; a block holding only a registration yields "[]".
		JSONArray deposits = JSON.parseArray(WalletPacking.getBlockTransactionsListInfo("2"));
		assertEquals(1, deposits.size());
		assertDeposit(deposits.getJSONObject(0), ALYR6, "2");

		String trx = LightWalletPacking.buildTxAccountName("delta", KEY, "1", "alyr6");
		assertTrue(LightWalletPacking.submitTxAccountName(sign(trx)));
		// The registration just submitted is in the newest block.
		assertEquals("[]", WalletPacking.getBlockTransactionsListInfo(String.valueOf(LightWalletPacking.queryHighestBlock())));
	}

	@Test
	void addressValidity() {
		assertTrue(WalletPacking.checkAddressValidity(ALYR));
		assertFalse(WalletPacking.checkAddressValidity("0x123"));
	}

	@Test
	void parseOneTransactionAndAList() {
		// One transaction's reply parses to a list of one; the address's list parses to two, the
		// second paying ALYR6.
		List<TblBcTransaction> one = WalletInfoParseUtil.ParseInfoToObj(WalletPacking.getTransactionsInfo(firstTrxId()));
		assertEquals(firstTrxId(), one.get(0).getTrxId());
		assertEquals(1, one.size());
		JSONArray list = JSON.parseArray(WalletInfoParseUtil.ParseInfoToJson(LightWalletNative.blockchain_list_address_transactions("alyr")));
		assertEquals(2, list.size());
		assertEquals(ALYR6, list.getJSONObject(1).getString("toAccount"));
	}

}
