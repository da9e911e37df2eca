/*
 * Declares an empty interface, so implementing it needs no methods.
 */
package com.actions.ibluz.manager;

public interface IMusicManager {

}
