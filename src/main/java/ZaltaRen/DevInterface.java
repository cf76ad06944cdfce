/*
 * Declares a lookup that yields a Device for a group id.
 */
package ZaltaRen;

public interface DevInterface {
    public Device getDevice(int groupId);
}
