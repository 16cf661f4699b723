package app.core;

import com.google.common.graph.Graph;

public final class GraphUtils<N> {
  /**
   * Static pass-through to graph.adjacentNodes(obj), with no argument checks.
   */
  public static Iterable getAdjacentNodes(Graph graph, Object obj) {
    return graph.adjacentNodes(obj);
  }
}
