package com.belnedor.sdk.listener;

/** Held by GMcenter for the game; the SDK calls nothing on it. */
public interface LogoutListener {
}
