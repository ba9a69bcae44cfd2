// Stand-in for the type of UIActivity's unused field `client`: an empty type.
package e.d.a.a.a;

public interface c_2 {
}
