package app.core;

import com.google.common.graph.Graph;

public final class GraphUtils<N> {
  /**
   * Static pass-through to graph.a_5(obj), with no argument checks.
   */
  public static Iterable getAdjacentNodes(Graph graph, Object obj) {
    return graph.a_5(obj);
  }
}
