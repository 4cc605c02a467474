/*
 * Carries a product's ranking position, average user rating, rating and view counts and a ranking
 * offset as a plain mutable bean. Every field is a primitive, so an unpopulated instance reports
 * zeros rather than nulls.
 */
package ch.ic21.colossus.api.data;

import ch.ic21.colossus.api.ApiData;

public class ApiRankingInfo implements ApiData {
	private static final long serialVersionUID = 5131142293837953921L;

	private int ranking;
	private float userRating;
	private long ratingCount;
	private long viewCount;
	private int rankingOffset;

	// Getters and setters
	public int getRanking() {
		return ranking;
	}

	public void setRanking(int ranking) {
		this.ranking = ranking;
	}

	public float getUserRating() {
		return userRating;
	}

	public void setUserRating(float userRating) {
		this.userRating = userRating;
	}

	public long getRatingCount() {
		return ratingCount;
	}

	public void setRatingCount(long ratingCount) {
		this.ratingCount = ratingCount;
	}

	public long getViewCount() {
		return viewCount;
	}

	public void setViewCount(long viewCount) {
		this.viewCount = viewCount;
	}

	public int getRankingOffset() {
		return rankingOffset;
	}

	public void setRankingOffset(int rankingOffset) {
		this.rankingOffset = rankingOffset;
	}

	// Normal methods
	@Override
	public String toString() {
		// The 60 is only the builder's starting capacity and grows as needed. A fresh instance
		// renders as "Ranking: 0, UserRating: 0.0, RatingCount: 0, ViewCount: 0, RankingOffset:
		// 0".
		return new StringBuilder(60).append("Ranking: ").append(getRanking())
				.append(", UserRating: ").append(getUserRating())
				.append(", RatingCount: ").append(getRatingCount())
				.append(", ViewCount: ").append(getViewCount())
				.append(", RankingOffset: ").append(getRankingOffset())
				.toString();
	}
}
