package app.content;

import java.io.Serializable;

/**
 * Common base of the exit page's data classes.
 */
public class BaseEntity implements Serializable {
}
