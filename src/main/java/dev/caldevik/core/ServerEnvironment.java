package dev.caldevik.core;

/** The server software; apiVersion is null where the platform has none. */
public record ServerEnvironment(
    String software, String version, String apiVersion, String minecraftVersion) {}
