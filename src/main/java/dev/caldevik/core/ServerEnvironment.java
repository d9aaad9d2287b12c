/*
 * Host software and versions; the status subcommand prints all of these but apiVersion.
 */
package dev.caldevik.core;

public record ServerEnvironment(
    String software, String version, String apiVersion, String minecraftVersion) {}
