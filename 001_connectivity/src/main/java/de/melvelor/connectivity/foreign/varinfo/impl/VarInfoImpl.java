/*
 * Answers variable lookups from a map keyed by upper-case variable name, so callers may pass names
 * in any letter case.
 */
package de.melvelor.connectivity.foreign.varinfo.impl;

import de.melvelor.connectivity.foreign.varinfo.VarDefinition;
import de.melvelor.connectivity.foreign.varinfo.VarInfo;

import java.util.Map;

final class VarInfoImpl implements VarInfo {
  /**
   * Stored as given, not copied; its keys must already be upper case for lookups to hit.
   */
  private final Map<String, VarDefinition> varMap;

  VarInfoImpl(Map<String, VarDefinition> varMap) {
    this.varMap = varMap;
  }

  @Override
  public VarDefinition getVarDefinition(String varName) {
    // Example: "speed" finds the entry stored under "SPEED"; an unknown name gives null, a null
    // name throws NullPointerException.
    return varMap.get(varName.toUpperCase());
  }

  @Override
  public String getBaseTypeName(String varName) {
    VarDefinition varDef = getVarDefinition(varName);
    return varDef != null ? varDef.getBaseTypeName() : null;
  }
}
