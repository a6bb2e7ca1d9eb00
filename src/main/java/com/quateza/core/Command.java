package com.quateza.core;

import java.util.List;

/**
 * The method and params of one call in NioTcpClient.sendCommandList.
 */
public class Command {
	private String method;
	private List<Object> params;

	public Command(String method, List<Object> params) {
		this.method = method;
		this.params = params;
	}

	public String getMethod() {
		return method;
	}

	public List<Object> getParams() {
		return params;
	}

}
