// Stand-in for io.flutter.plugin.common.MessageCodec (Flutter embedding, not served). Messages travel
// as objects in this stand-in, so the codec only names the argument type.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
