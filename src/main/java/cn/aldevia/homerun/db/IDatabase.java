/*
 * Declares an empty interface with no methods to implement.
 */
package cn.aldevia.homerun.db;

public interface IDatabase {
}
