// Stand-in for Mojang's Brigadier: holds the command tree, runs typed lines and completes them.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private static final String UNKNOWN = "Unknown or incomplete command";

    private final RootCommandNode<S> root = new RootCommandNode<>();

    public CommandDispatcher() {
    }

    /** Adds a top-level literal; registering the same literal again merges the children. */
    public void register(LiteralArgumentBuilder<S> command) {
        root.addChild(command.build());
    }

    /** Runs a typed line (without a leading '/') and returns the command's result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> node = root;
        while (true) {
            node = matchChild(node, reader, source, arguments);
            if (!reader.canRead()) {
                break;
            }
            reader.skip();
        }
        Command<S> command = node.getCommand();
        if (command == null) {
            throw new CommandSyntaxException(UNKNOWN);
        }
        return command.run(new CommandContext<>(source, arguments));
    }

    /** Completions for the last (possibly empty) word of a typed line. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        int start = input.lastIndexOf(' ') + 1;
        StringReader reader = new StringReader(input.substring(0, start));
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> node = root;
        try {
            while (reader.canRead()) {
                node = matchChild(node, reader, source, arguments);
                reader.skip();
            }
        } catch (CommandSyntaxException e) {
            return Suggestions.empty();
        }
        CommandContext<S> context = new CommandContext<>(source, arguments);
        List<CompletableFuture<Suggestions>> futures = new ArrayList<>();
        for (CommandNode<S> child : visibleChildren(node, source)) {
            try {
                futures.add(child.listSuggestions(context, new SuggestionsBuilder(input, start)));
            } catch (CommandSyntaxException e) {
                // a provider that cannot suggest adds nothing
            }
        }
        return CompletableFuture.allOf(futures.toArray(new CompletableFuture<?>[0])).thenApply(done -> {
            SuggestionsBuilder merged = new SuggestionsBuilder(input, start);
            for (CompletableFuture<Suggestions> future : futures) {
                future.join().getList().forEach(merged::suggest);
            }
            return merged.build();
        });
    }

    /**
     * Moves past the word at the cursor into the first visible child that accepts it (literals first).
     * When none does, rethrows an argument's parse error, or else reports an unknown command.
     */
    private CommandNode<S> matchChild(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        CommandSyntaxException parseError = null;
        int start = reader.getCursor();
        for (CommandNode<S> child : visibleChildren(node, source)) {
            try {
                if (child.parse(reader, arguments)) {
                    return child;
                }
            } catch (CommandSyntaxException e) {
                parseError = e;
            }
            reader.setCursor(start);
        }
        throw parseError != null ? parseError : new CommandSyntaxException(UNKNOWN);
    }

    private List<CommandNode<S>> visibleChildren(CommandNode<S> node, S source) {
        List<CommandNode<S>> visible = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (child.canUse(source)) {
                visible.add(child);
            }
        }
        visible.sort(Comparator.comparing((CommandNode<S> child) -> !(child instanceof LiteralCommandNode)));
        return visible;
    }
}
