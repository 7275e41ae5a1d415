/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.kr.okka.model;

public class Topup {
}
