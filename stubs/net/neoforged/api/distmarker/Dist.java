// Stand-in for the host's NeoForge: which side a mod runs on.
package net.neoforged.api.distmarker;

public enum Dist {
  CLIENT,
  DEDICATED_SERVER
}
