/*
 * Walks a query tree and, for each select with joins, adds copies of column filters to its WHERE
 * clause along the column equalities of its inner joins. Join nodes are only descended into. A
 * select is first handed to PredicateRewriter, then collectEqualities gathers column pairs from
 * ANDed equality conditions of INNER joins. applyEqualities rebuilds the WHERE tree: OR and NOT
 * branches are processed separately, and each conjunction is expanded to a fixed point. Derived
 * comparisons are ANDed onto the existing condition, so filters are only added, never removed.
 */
package ValdeRo;

import java.util.ArrayList;
import java.util.List;

class JoinConditionPropagator extends BaseVisitor {
   public JoinConditionPropagator(BaseVisitor node, List<Exception> list) {
      super(node, list);
   }

   @Override
   public void visit(QueryNode node, Context context, Settings settings) throws Exception {
      // Nodes that are not Node are ignored; any Node that is not a join is handled as a
      // SelectNode.
      if (node instanceof Node) {
         if (node instanceof JoinNode) {
            visit(((JoinNode)node).getLeft(), context, settings);
            visit(((JoinNode)node).getRight(), context, settings);
         } else {
            SelectNode select = (SelectNode)node;
            // The rewriter runs before propagation, so equalities are taken from the rewritten
            // select.
            PredicateRewriter rewriter = new PredicateRewriter(this, this.nodeFactory, context, settings);
            rewriter.rewrite(select);
            if (select.getFrom() != null) {
               ColumnDefinitions<JoinClause> joins = select.getJoins();
               if (joins != null && joins.size() != 0) {
                  select.setWhere(propagateInnerConditions(joins, select.getWhere()));
               }
            }
         }
      }
   }

   private AbstractStatement propagateInnerConditions(ColumnDefinitions<JoinClause> joins, AbstractStatement where) {
      List equalities = collectEqualities(joins);
      // With no usable equality the original WHERE instance is returned unchanged.
      if (equalities.isEmpty()) {
         return where;
      } else {
         return applyEqualities(where, equalities);
      }
   }

   private static AbstractStatement applyEqualities(AbstractStatement condition, List<ColumnPair> pairs) {
      if (condition == null) {
         return null;
      } else {
         // OR and NOT are rebuilt from their processed children, so a derived filter stays inside
         // the branch whose comparison produced it and never becomes a condition on the whole
         // query.
         if (condition instanceof BinaryPredicate) {
            BinaryPredicate binary = (BinaryPredicate)condition;
            if (binary.getOperator() == LogicalOperator.Or) {
               AbstractStatement left = applyEqualities((AbstractStatement)binary.getLeft(), pairs);
               AbstractStatement right = applyEqualities((AbstractStatement)binary.getRight(), pairs);
               return new BinaryPredicate(left, LogicalOperator.Or, right);
            }
         } else if (condition instanceof NotPredicate) {
            AbstractStatement inner = applyEqualities((AbstractStatement)((NotPredicate)condition).getInner(), pairs);
            return new NotPredicate(inner);
         }

         // Any other node, including an AND tree or a single comparison, is expanded as a whole;
         // OR and NOT nested under an AND are handled afterwards by propagateThroughConjunction.
         AbstractStatement expanded = expandEqualities(condition, pairs);
         return propagateThroughConjunction(expanded, pairs);
      }
   }

   // Copies comparisons against literals or IN lists onto the columns equated by inner joins
   // and repeats until no new comparison is added.
   private static AbstractStatement expandEqualities(AbstractStatement condition, List<ColumnPair> pairs) {
      AbstractStatement result = condition;
      boolean changed = true;

      // Each pass re-collects comparisons from the grown result, so a derived filter can match
      // another pair on the next pass and chains of joins are followed. The loop stops because a
      // column that already has a comparison never gets another, and only finitely many
      // counterpart columns exist.
      while (changed) {
         changed = false;
         List<BetweenPredicate> comparisons = new ArrayList<>();
         collectInClauses(result, comparisons);

         for (ColumnPair pair : pairs) {
            for (BetweenPredicate comparison : comparisons) {
               // The cast holds because collectInClauses only keeps comparisons whose left side is
               // a column reference.
               ReferenceNode column = (ReferenceNode)comparison.getLeft();
               Expression value = comparison.getRight();
               ReferenceNode counterpart = pair.match(column);
               if (counterpart != null) {
                  // The derived comparison gets a fresh column reference but reuses the same value
                  // expression object and the original operator, so IN and NOT IN lists are
                  // carried over too.
                  BetweenPredicate derived = new BetweenPredicate(
                     new ReferenceNode(counterpart.getTable(), counterpart.getColumn()), comparison.getOperator(), null, value, null
                  );
                  // Checked against the current result, not the pass's snapshot, so two matches in
                  // one pass cannot add the same column twice.
                  if (!hasMatchingComparison(result, derived)) {
                     // The result stays left-deep: c becomes (c AND d1), then ((c AND d1) AND d2).
                     result = result == null ? derived : new BinaryPredicate(result, LogicalOperator.And, derived);
                     changed = true;
                  }
               }
            }
         }
      }

      return result;
   }

   private static AbstractStatement propagateThroughConjunction(AbstractStatement condition, List<ColumnPair> pairs) {
      if (!(condition instanceof BinaryPredicate)) {
         return !(condition instanceof NotPredicate) ? condition : applyEqualities(condition, pairs);
      } else {
         BinaryPredicate binary = (BinaryPredicate)condition;
         if (binary.getOperator() != LogicalOperator.And) {
            return binary.getOperator() != LogicalOperator.Or ? condition : applyEqualities(condition, pairs);
         } else {
            AbstractStatement left = propagateThroughConjunction((AbstractStatement)binary.getLeft(), pairs);
            AbstractStatement right = propagateThroughConjunction((AbstractStatement)binary.getRight(), pairs);
            // Reuses the original node when neither side changed. An OR or NOT child is always
            // rebuilt by applyEqualities, so such an AND is always replaced.
            return left == binary.getLeft() && right == binary.getRight()
               ? condition
               : new BinaryPredicate(left, LogicalOperator.And, right);
         }
      }
   }

   private static List<ColumnPair> collectEqualities(ColumnDefinitions<JoinClause> joins) {
      ArrayList<ColumnPair> pairs = new ArrayList<>();

      for (JoinClause join : joins) {
         // Only INNER joins contribute pairs; conditions of other join types are never read.
         if (join.getType() == JoinType.INNER) {
            collectEqualityPairs(join.getCondition(), pairs);
         }
      }

      return pairs;
   }

   private static void collectEqualityPairs(AbstractStatement condition, List<ColumnPair> pairs) {
      if (condition == null) {
         return;
      }

      if (condition instanceof BetweenPredicate) {
         BetweenPredicate comparison = (BetweenPredicate)condition;
         // Only an equality between two column references that both carry a table qualifies. For
         // ON a.x = b.y AND a.z > 3 this yields the single pair (a.x, b.y).
         if (comparison.getOperator() == ComparisonOperator.EQUAL && comparison.getLeft() instanceof ReferenceNode && comparison.getRight() instanceof ReferenceNode) {
            ReferenceNode left = (ReferenceNode)comparison.getLeft();
            ReferenceNode right = (ReferenceNode)comparison.getRight();
            if (left.getTable() != null && right.getTable() != null) {
               // Equalities within one table name, such as t.a = t.b, are skipped.
               if (StringUtils.equal(left.getTable().getName(), right.getTable().getName())) {
                  return;
               }

               pairs.add(new ColumnPair(left, right));
            }
         }
      } else if (condition instanceof BinaryPredicate) {
         BinaryPredicate binary = (BinaryPredicate)condition;
         // Only AND is descended into; an equality under OR or NOT is not a guaranteed pair and is
         // ignored.
         if (binary.getOperator() == LogicalOperator.And) {
            collectEqualityPairs((AbstractStatement)binary.getLeft(), pairs);
            collectEqualityPairs((AbstractStatement)binary.getRight(), pairs);
         }
      }
   }

   private static void collectInClauses(AbstractStatement condition, List<BetweenPredicate> comparisons) {
      if (condition == null) {
         return;
      }

      if (condition instanceof BetweenPredicate) {
         BetweenPredicate comparison = (BetweenPredicate)condition;
         // The left side must be a column reference with a table, or there would be nothing to map
         // through the pairs.
         if (!(comparison.getLeft() instanceof ReferenceNode) || ((ReferenceNode)comparison.getLeft()).getTable() == null) {
            return;
         }

         if (comparison.getRight() instanceof TypedLiteral) {
            comparisons.add(comparison);
         } else {
            // A non-literal right side is kept only when the operator is IN or NOT IN and the
            // value is an ArrayBundle.
            if (comparison.getOperator() != ComparisonOperator.IN && comparison.getOperator() != ComparisonOperator.NOT_IN || !(comparison.getRight() instanceof ArrayBundle)) {
               return;
            }

            comparisons.add(comparison);
         }
      } else if (condition instanceof BinaryPredicate) {
         BinaryPredicate binary = (BinaryPredicate)condition;
         if (binary.getOperator() == LogicalOperator.And) {
            collectInClauses((AbstractStatement)binary.getLeft(), comparisons);
            collectInClauses((AbstractStatement)binary.getRight(), comparisons);
         }
      }
   }

   /**
    * Columns match when their names are equal and both have tables with equal names; if either
    * table is missing the result is false.
    */
   protected static boolean isSameColumn(ReferenceNode first, ReferenceNode second) {
      if (first != null && second != null) {
         if (!StringUtils.equal(first.getColumn(), second.getColumn())) {
            return false;
         } else {
            String firstTable = first.getTable() != null ? first.getTable().getName() : null;
            String secondTable = second.getTable() != null ? second.getTable().getName() : null;
            return firstTable != null && secondTable != null ? StringUtils.equal(firstTable, secondTable) : false;
         }
      } else {
         return false;
      }
   }

   private static boolean hasMatchingComparison(AbstractStatement condition, BetweenPredicate candidate) {
      if (condition == null) {
         return false;
      } else if (condition instanceof BetweenPredicate) {
         BetweenPredicate comparison = (BetweenPredicate)condition;
         return !(comparison.getLeft() instanceof ReferenceNode)
            ? false
            : isSameColumn((ReferenceNode)comparison.getLeft(), (ReferenceNode)candidate.getLeft());
      } else if (condition instanceof BinaryPredicate) {
         BinaryPredicate binary = (BinaryPredicate)condition;
         return hasMatchingComparison((AbstractStatement)binary.getLeft(), candidate) || hasMatchingComparison((AbstractStatement)binary.getRight(), candidate);
      } else {
         return false;
      }
   }
}
