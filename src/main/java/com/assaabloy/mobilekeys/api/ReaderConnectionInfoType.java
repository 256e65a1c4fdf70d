package com.assaabloy.mobilekeys.api;

/** What an HCE reader session reports besides opening and closing. */
public enum ReaderConnectionInfoType {
}
