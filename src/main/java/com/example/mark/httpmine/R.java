package com.example.mark.httpmine;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
}
