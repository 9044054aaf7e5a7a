package com.lantavel.tytrip.misc;

/**
 * 占位类
 */
class Placeholder {
}
