package com.cyvirel.push;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
}
