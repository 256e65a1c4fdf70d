package com.assaabloy.mobilekeys.endpointApi.dto;

/** A command the TSM sends during endpoint setup (read from JSON). */
public abstract class SetupCommand {
}
