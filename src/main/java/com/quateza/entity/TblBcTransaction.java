/*
 * Carries one chain transaction from parser to caller: StringUtil.getBlockTrx fills the id, block
 * number, balance id and, for deposits, the flag, receiver and amount, while the sender and time
 * are set through their setters.
 */
package com.quateza.entity;

import java.util.Date;

/**
 * One chain transaction as the SDK reports it: for a deposit, who paid whom how much and when.
 */
public class TblBcTransaction {
	/**
	 * Public field written directly by getBlockTrx; it stays false unless the record holds an
	 * operation of type deposit.
	 */
	public boolean isDeposit;
	private String trxId;
	private Long blockNum;
	/**
	 * Comes from a withdraw operation; when a record has several, the last one read wins.
	 */
	private String balanceId;
	private String fromAccount;
	private String toAccount;
	private String amount;
	private Date trxTime;

	public String getTrxId() {
		return trxId;
	}

	public void setTrxId(String trxId) {
		this.trxId = trxId;
	}

	public Long getBlockNum() {
		return blockNum;
	}

	public void setBlockNum(Long blockNum) {
		this.blockNum = blockNum;
	}

	public String getBalanceId() {
		return balanceId;
	}

	public void setBalanceId(String balanceId) {
		this.balanceId = balanceId;
	}

	public String getFromAccount() {
		return fromAccount;
	}

	public void setFromAccount(String fromAccount) {
		this.fromAccount = fromAccount;
	}

	public String getToAccount() {
		return toAccount;
	}

	public void setToAccount(String toAccount) {
		this.toAccount = toAccount;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public Date getTrxTime() {
		return trxTime;
	}

	public void setTrxTime(Date trxTime) {
		this.trxTime = trxTime;
	}

}
