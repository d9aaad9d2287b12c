/*
 * One installed mod; the plugins subcommand prints its name, its version and any details that are
 * filled in.
 */
package dev.caldevik.models;

import java.util.List;

public record Plugin(
    String name, String version, boolean enabled, String description, List<String> authors,
    String website, String main, String apiVersion, List<String> depend, List<String> softDepend,
    List<String> loadBefore) {}
