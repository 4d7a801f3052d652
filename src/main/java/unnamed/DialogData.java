package unnamed;

/**
 * The tutorial prompts, one for each phase and the key it waits for. Each fills the three lines
 * of the prompt box, so the prompt takes its key at once.
 */
public final class DialogData {
    public static final String[] texts = {
            "\u7b2c\u4e00\u6b65\n\u63094\u952e\u6216\u5bfc\u822a\u5de6\u952e\n\u51cf\u901f",
            "\u7b2c\u4e8c\u6b65\n\u518d\u63094\u952e\u6216\u5bfc\u822a\u5de6\u952e\n\u7ee7\u7eed\u51cf\u901f",
            "\u7b2c\u4e09\u6b65\n\u63096\u952e\u6216\u5bfc\u822a\u53f3\u952e\n\u52a0\u901f",
            "\u7b2c\u56db\u6b65\n\u518d\u63096\u952e\u6216\u5bfc\u822a\u53f3\u952e\n\u7ee7\u7eed\u52a0\u901f",
            "\u7b2c\u4e94\u6b65\n\u63098\u952e\u6216\u5bfc\u822a\u4e0b\u952e\n\u722c\u884c",
            "\u7b2c\u516d\u6b65\n\u63092\u952e\u6216\u5bfc\u822a\u4e0a\u952e\n\u7ad9\u8d77",
            "\u7b2c\u4e03\u6b65\n\u63095\u952e\u6216\u5bfc\u822a\u4e2d\u952e\n\u8df3\u8dc3",
            "\u6559\u5b66\u7ed3\u675f\n\u6309\u5de6\u8f6f\u952e\n\u5f00\u59cb\u6e38\u620f"
    };
}
