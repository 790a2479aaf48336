package ValdeRo;

/**
 * Defines the type of JOIN
 */
public enum JoinType
{
    LEFT, //Left outer join
    RIGHT, //Right outer join
    FULL, //Full outer join
    /** Inner join */
    INNER,
    /** Cross join */
    CROSS,
    /** Natural join */
    NATURAL,
    /** Comma join */
    COMMA,
    LEFT_SEMI,
    LEFT_ANTI,
    /** No join */
    NONE;

}
