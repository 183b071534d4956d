/*
 * Holds the outcome of one configuration set command: the command and extenedCommand codes, a
 * success flag, a message, and setIndex, the index of the set command.
 */
package com.priteren.smart.freezer.bleLogger.config.model;

import java.io.Serializable;

public class SetConfigResponse implements Serializable {

	public int command;
	public int extenedCommand;
	/**
	 * Defaults to false, so a response that was never filled in reads as failed.
	 */
	public boolean result;
	public String message;
	public int setIndex;//设置命令的索引

	public int getCommand() {
		return command;
	}

	public int getExtenedCommand() {
		return extenedCommand;
	}

	public String getMessage() {
		return message;
	}

	public int getSetIndex() {
		return setIndex;
	}

	public boolean isResult() {
		return result;
	}

	public void setCommand(int command) {
		this.command = command;
	}

	public void setExtenedCommand(int extenedCommand) {
		this.extenedCommand = extenedCommand;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public void setSetIndex(int setIndex) {
		this.setIndex = setIndex;
	}
}
