package com.assaabloy.mobilekeys.endpointApi.dto;

/** A TSM setup command of its type (read from JSON). */
public class Personalize extends SetupCommand {
}
