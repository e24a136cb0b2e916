// Stand-in for the outside interface that ByteContent implements; nothing calls a member of it.
package data;

public interface ByteSource {
}
