package app.screen

// Turns one byte into two lowercase hex digits, for joining a digest into text.
class ByteHexFormatter(kind: Int) : (Byte) -> CharSequence {
    final val kind: Int

    init {
        this.kind = kind
    }

    override fun invoke(value: Byte): CharSequence {
        return String.format("%02x", value.toInt() and 255)
    }
}
