/*
 * An empty class: it declares no fields, constructors or methods.
 */
package lordeTor.rank2;

public class RankControl {
}
