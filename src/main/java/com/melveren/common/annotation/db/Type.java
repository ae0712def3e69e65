/*
 * Kinds for Auto's value; Insert is the only constant.
 */
package com.melveren.common.annotation.db;

/**
 * 类别
 */
public enum Type {
	Insert
}
