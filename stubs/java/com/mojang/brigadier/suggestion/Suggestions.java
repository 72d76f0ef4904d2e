// Stand-in for Brigadier's Suggestions (stubs/, not part of the mod): the texts offered for the argument typed so far.
package com.mojang.brigadier.suggestion;

import java.util.List;

public record Suggestions(List<String> list) {
}
